/*
 * Shows a help panel for one grab, chosen by its status: while bidding, a tip with the remaining
 * time highlighted; on success, a highlighted contact tip and a button to dial the owner;
 * otherwise the panel is hidden. onViewCreated binds the views and fills them through setGrab, and
 * reView repeats that fill so a caller can refresh the panel after the grab changes. A click
 * either opens the dialer with the owner's number and posts a call statistic, or returns to the
 * main screen, finishes the host activity and broadcasts two destroy actions.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.bean.GrabStatus;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.GrabUtil;

public class GrabHelpFragment extends AbsGrabFragment implements View.OnClickListener {

    private View helpContentLayout;

    private View contactLayout;

    private Button contactOwnerBtn;

    private View biddingLayout;

    private TextView biddingText;

    private Button toHomeBtn;

    private TextView opaterText;

    /**
     * Callers should build the fragment here, because the grab is handed to addParams rather than
     * passed as a constructor argument.
     */
    public static GrabHelpFragment newInstance(Grab grab) {
        GrabHelpFragment fragment = new GrabHelpFragment();
        addParams(fragment, grab);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grab_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helpContentLayout = view.findViewById(R.id.helpContentLayout);
        contactLayout = view.findViewById(R.id.contactLayout);
        contactOwnerBtn = (Button) view.findViewById(R.id.contactOwnerBtn);
        biddingLayout = view.findViewById(R.id.biddingLayout);
        biddingText = (TextView) view.findViewById(R.id.biddingText);
        toHomeBtn = (Button) view.findViewById(R.id.toHomeBtn);
        opaterText = (TextView) view.findViewById(R.id.opaterText);

        contactOwnerBtn.setOnClickListener(this);
        toHomeBtn.setOnClickListener(this);

        // Runs after every view above is bound, since setGrab writes into them.
        setGrab();
    }

    /**
     * A null grab, or a status other than bidding or success, hides the whole help content. Each
     * of the two shown cases only makes its own sub-layout visible.
     */
    private void setGrab() {
        if (grab != null) {
            if (GrabStatus.bidding.equals(grab.getStatus())) {
                helpContentLayout.setVisibility(View.VISIBLE);
                biddingLayout.setVisibility(View.VISIBLE);

                String template = getResources().getString(R.string.bidingTipText);
                // time is whatever GrabUtil reports as remaining for the end date, and it is
                // formatted into the template as a string.
                int time = GrabUtil.getMoreTime(grab.getEndDate());
                SpannableStringBuilder spannableString = new SpannableStringBuilder(String.format(template, String.valueOf(time)));

                ForegroundColorSpan oraSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                // The colored span starts at offset 13 and covers the digits of time: two
                // characters when time is above 9, one otherwise. For example, time 7 colors
                // offset 13 only, and time 25 colors offsets 13 and 14. This depends on the
                // template putting the number at that offset and on time having at most two
                // digits.
                if (time > 9) {
                    spannableString.setSpan(oraSpan, 13, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(oraSpan, 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                biddingText.setText(spannableString);
            } else if (GrabStatus.success.equals(grab.getStatus())) {
                helpContentLayout.setVisibility(View.VISIBLE);
                contactLayout.setVisibility(View.VISIBLE);

                String template = getResources().getString(R.string.opaterTipText);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(template);
                ForegroundColorSpan oraSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                // Colors a fixed nine-character range of the template, offsets 10 through 18.
                spannableString.setSpan(oraSpan, 10, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                opaterText.setText(spannableString);
            } else {
                helpContentLayout.setVisibility(View.GONE);
            }

        } else {
            helpContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactOwnerBtn:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Builds a tel: URI from the owner phone. ACTION_DIAL opens the dialer with the
                // number filled in and does not place the call.
                intent.setData(Uri.parse(new StringBuffer("tel:").append(grab.getOwnerPhone()).toString()));
                getActivity().startActivity(intent);
                // Records the call event with only the owner phone set and the other two arguments
                // null.
                StatisticManager.getInstance().post(CallEvent.createOwnerEvent(null, grab.getOwnerPhone(), null));
                break;
            case R.id.toHomeBtn:
                intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("cart", 101);
                getActivity().startActivity(intent);
                // Finishes the host activity after launching the main screen. The two broadcasts
                // then let any receivers registered for these actions close as well.
                getActivity().finish();

                context.sendBroadcast(new Intent("velrotia.xmall.grab.destroy"));
                context.sendBroadcast(new Intent("velrotia.xmall.message.destroy"));
                break;
        }
    }

    /**
     * Public refresh hook that rebuilds the panel from the current grab, for example after its
     * status has changed.
     */
    public void reView() {
        setGrab();
    }
}
