/*
 * Binds seven views of SupplierCatalogBrandActivity to its fields and clears them again. bind
 * looks up each id in the given source through the ButterKnife Finder, casts the result to the
 * field's declared type and stores it on the target. unbind sets the same seven fields to null, so
 * bind must run before the activity touches them, and nothing should read them after unbind.
 */
package net.velrotia.xmall.ui.supplier;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.LetterSideBar;

public class SupplierCatalogBrandActivity$$ViewBinder<T extends net.velrotia.xmall.ui.supplier.SupplierCatalogBrandActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is fetched as a required view, and the field description string is what ButterKnife
    // names in its error when the view is missing or has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (ImageButton) finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = (View) finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.titleText, "field 'titleText'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (RelativeLayout) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
    target.expandableListView = (ExpandableListView) finder.castView(view, R.id.expandableListView, "field 'expandableListView'");
    view = (View) finder.findRequiredView(source, R.id.letterView, "field 'letterView'");
    target.letterView = (LetterSideBar) finder.castView(view, R.id.letterView, "field 'letterView'");
    view = (View) finder.findRequiredView(source, R.id.allBrandCarLayout, "field 'allBrandCarLayout'");
    target.allBrandCarLayout = (FrameLayout) finder.castView(view, R.id.allBrandCarLayout, "field 'allBrandCarLayout'");
    view = (View) finder.findRequiredView(source, R.id.subText, "field 'subText'");
    target.subText = (TextView) finder.castView(view, R.id.subText, "field 'subText'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the view tree; any later access to
    // these fields gets null.
    target.backBtn = null;
    target.titleText = null;
    target.toolbar = null;
    target.expandableListView = null;
    target.letterView = null;
    target.allBrandCarLayout = null;
    target.subText = null;
  }
}
