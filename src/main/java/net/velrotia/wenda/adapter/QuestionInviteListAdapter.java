/*
 * Adapts a list of invitable users to rows that show an avatar, the user and group name, and an
 * HTML description of the topics they are good at. getView reuses rows through a ViewHolder kept
 * in the view's tag. It picks the invite or delete controls from each user's invite flag. The
 * clicked button carries the user id in its tag. The single InviteOnClickListener passed in is
 * shared by every row, and it routes each click to addClick or delClick by the button's id.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadHeaderUtil;
import net.velrotia.wenda.vo.QuestionInviteVO;

public class QuestionInviteListAdapter extends BaseAdapter {
    /**
     * The adapter keeps this list by reference, so changes the caller makes to it show up after
     * the list redraws.
     */
    private List<QuestionInviteVO.InviteUser> data;
    private Context context;
    /**
     * Shared ImageLoader singleton, used to load each row's avatar asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set on the invite or delete button of every row; getView stores the row's user id on the
     * button so this one listener can tell rows apart.
     */
    private InviteOnClickListener inviteOnClickListener;

    public QuestionInviteListAdapter(Context context,List<QuestionInviteVO.InviteUser> data,InviteOnClickListener inviteOnClickListener){
        this.data = data;
        this.context = context;
        this.inviteOnClickListener = inviteOnClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionInviteVO.InviteUser getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // The holder is built only when a fresh row is inflated; a recycled row gets it back from
        // its tag, which avoids repeated findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question_invitel,viewGroup,false);
            holder.myHeadImg = (CircleImageView) view.findViewById(R.id.myHeadImg);
            holder.deleteInviteBtn = (Button) view.findViewById(R.id.deleteInviteBtn);
            holder.addInviteBtn = (Button) view.findViewById(R.id.addInviteBtn);
            holder.topicTitleText = (TextView) view.findViewById(R.id.topicTitleText);
            holder.topicDescribeText = (TextView) view.findViewById(R.id.topicDescribeText);
            holder.hasInviteText = (TextView) view.findViewById(R.id.hasInviteText);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        QuestionInviteVO.InviteUser vo = getItem(i);
        // A flag of 0 shows only the invite button, and a flag of 1 shows the delete button plus
        // the already-invited text. Any other value changes none of the three views, so they keep
        // whatever state the recycled row last had.
        if(vo.getIsInitedAnswer()==0) {//没有邀请
            holder.addInviteBtn.setVisibility(View.VISIBLE);
            holder.hasInviteText.setVisibility(View.GONE);
            holder.deleteInviteBtn.setVisibility(View.GONE);
            // The tag is read back as a String in InviteOnClickListener.onClick, so the user id
            // stored here must be a String.
            holder.addInviteBtn.setTag(vo.getUserId());
            holder.addInviteBtn.setOnClickListener(inviteOnClickListener);
        }else if(vo.getIsInitedAnswer()==1){//已经邀请
            holder.addInviteBtn.setVisibility(View.GONE);
            holder.hasInviteText.setVisibility(View.VISIBLE);
            holder.deleteInviteBtn.setVisibility(View.VISIBLE);
            holder.deleteInviteBtn.setTag(vo.getUserId());
            holder.deleteInviteBtn.setOnClickListener(inviteOnClickListener);
        }
        // Name and group are joined by two spaces, for example "Li" and "Admins" become "Li
        // Admins".
        holder.topicTitleText.setText(vo.getUserName()+"  "+vo.getGroupName());
        holder.topicDescribeText.setText(Html.fromHtml(vo.getGoodAtTopicsMsg()));
        // Uses the shared display options from ImageLoadHeaderUtil, with no loading listener.
        imageLoader.displayImage(vo.getImage(),holder.myHeadImg, ImageLoadHeaderUtil.options,null);
        return view;
    }

    /**
     * Subclasses implement only the two callbacks; onClick reads the clicked view's id to pick
     * one, and passes it the user id that getView stored in the view's tag. Clicks on views with
     * any other id are ignored.
     */
    public static abstract class InviteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.deleteInviteBtn) {
                delClick((String) v.getTag());
            } else if (v.getId() == R.id.addInviteBtn) {
                addClick((String) v.getTag());
            }
        }
        /** 删除点击 */
        public abstract void delClick(String userId);
        /** 邀请点击 */
        public abstract void addClick(String userId);
    }

    private static class ViewHolder {
        private CircleImageView myHeadImg;
        private Button addInviteBtn;
        private Button deleteInviteBtn;
        private TextView topicTitleText;
        private TextView topicDescribeText;
        private TextView hasInviteText;
    }
}
