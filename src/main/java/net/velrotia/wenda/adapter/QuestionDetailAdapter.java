/*
 * Renders the answers to a question. Each row shows the author, vote counts and date, and rebuilds
 * its body from a JSON array of content blocks that Gson turns into product, text and image views.
 * The vote arrows carry the row position as a tag and report taps through QuestionLikeOnclick with
 * +1 or -1; the arrow matching the current vote is drawn selected and left without a listener.
 * editSelectedId stores one answer id whose adopt badge is shown. Taps on a product, an image or
 * the author's area start other activities.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.OtherIndexActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadHeaderUtil;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.vo.QuestionContentVO;
import net.velrotia.wenda.vo.QuestionDetailVO;
import net.velrotia.wenda.widget.QueestionHtmlImageGetter;

public class QuestionDetailAdapter extends BaseAdapter {

    private List<QuestionDetailVO.Answer> data;
    /**
     * The ImageLoader singleton shared with the rest of the app loads both avatars and content
     * images.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private Gson gson;
    private LayoutInflater layoutInflater;
    private QuestionLikeOnclick questionLikeOnclick;
    /**
     * This is the id of the answer drawn with the adopt badge; while it is null, no row shows the
     * badge.
     */
    private Integer selectedId;

    public QuestionDetailAdapter(Context context, List<QuestionDetailVO.Answer> data, QuestionLikeOnclick questionLikeOnclick) {
        super();
        this.data = data;
        this.context = context;
        this.questionLikeOnclick = questionLikeOnclick;
        // One Gson instance parses the answer content of every row.
        gson = new Gson();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionDetailVO.Answer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;

        // The twelve child views are looked up once per fresh row and kept in the holder for later
        // binds.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_question_detail, parent, false);

            holder.masterImg = (CircleImageView) view.findViewById(R.id.masterImg);
            holder.masterNameText = (TextView) view.findViewById(R.id.masterNameText);
            holder.masterLevelText = (TextView) view.findViewById(R.id.masterLevelText);
            holder.questionUpSizeText = (TextView) view.findViewById(R.id.questionUpSizeText);
            holder.questionDownSizeText = (TextView) view.findViewById(R.id.questionDownSizeText);
            holder.questionLastAnswerDateText = (TextView) view.findViewById(R.id.questionLastAnswerDateText);
            holder.contextLayout=(LinearLayout)view.findViewById(R.id.contextLayout);
            holder.questionUpImg=(ImageView)view.findViewById(R.id.questionUpImg);
            holder.questionDownImg=(ImageView)view.findViewById(R.id.questionDownImg);
            holder.questionAnswerContentText=(TextView)view.findViewById(R.id.questionAnswerContentText);
            holder.adoptImg=(ImageView)view.findViewById(R.id.adoptImg);
            holder.userLayout=(LinearLayout)view.findViewById(R.id.userLayout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final QuestionDetailVO.Answer answer=data.get(position);


        // The avatar loads asynchronously into the holder's image with the header display options
        // and no loading listener.
        imageLoader.displayImage(answer.getUser().getImage(), holder.masterImg, ImageLoadHeaderUtil.options, null);

        // The comment count is shown followed by a fixed suffix.
        holder.questionAnswerContentText.setText(answer.getCommentCount()+"条评论");
        holder.masterNameText.setText(answer.getUser().getUserName());
        holder.masterLevelText.setText(answer.getUser().getGroupName());
        holder.questionUpSizeText.setText(String.valueOf(answer.getAgreeCount()));
        holder.questionDownSizeText.setText(String.valueOf(answer.getAgainstCount()));
        holder.questionLastAnswerDateText.setText(answer.getCreateDateMsg());
        // answerContent must be a JSON array. The anonymous TypeToken supplies the generic List
        // type that Gson needs, and Gson returns null for null input, which the check below
        // covers.
        List<QuestionContentVO> list=gson.fromJson(answer.getAnswerContent(), new TypeToken<List<QuestionContentVO>>(){}.getType());
        // Clearing first is needed because a recycled row still holds the block views of the
        // answer it showed before; without it, blocks would pile up.
        holder.contextLayout.removeAllViews();
        if(list != null && list.size() !=0){
        	
        	 for (int i = 0 ; i < list.size(); i++) {
 				final QuestionContentVO questionContentVO = list.get(i);
 				// Blocks are matched on their type string; a type other than product, text or img
 				// adds nothing.
 				if("product".equals(questionContentVO.getType())){
 					// Each block is inflated with no parent and then added to contextLayout in
 					// list order, so blocks appear in the order the JSON gives them.
 					View productView = layoutInflater.inflate(R.layout.layout_question_product, null);
 					ImageView questionProductImg = (ImageView) productView.findViewById(R.id.questionProductImg);
 					TextView questionProductNameText = (TextView) productView.findViewById(R.id.questionProductNameText);
 					imageLoader.displayImage(questionContentVO.getThumbnailImageUrl(), questionProductImg, ImageLoadUtil.options);
 					questionProductNameText.setText(questionContentVO.getName());
 					productView.setOnClickListener(new View.OnClickListener() {
 						@Override
 						public void onClick(View v) {
 							try{
 								// The product screen is resolved by class name at run time; if
 								// lookup or start fails, the exception is printed and nothing
 								// opens.
 								Class cls = Class.forName("net.velrotia.xmall.ui.product.ProductDetailActivity");
     				            Intent intent = new Intent(context, cls);
     				            // The product id goes out as a String extra named goodsID.
     				            intent.putExtra("goodsID", String.valueOf(questionContentVO.getId()));
     				            context.startActivity(intent);
 							}catch(Exception e){
 								e.printStackTrace();
 							}
 			               
 						}
 					});
 					holder.contextLayout.addView(productView);
 				}else if("text".equals(questionContentVO.getType())){
 					View textView = layoutInflater.inflate(R.layout.layout_question_detail_text, null);
 					TextView questionAnswerText=(TextView)textView.findViewById(R.id.questionAnswerText);
		        	// The text block is HTML; QueestionHtmlImageGetter supplies drawables for its
		        	// img tags, and no tag handler is given.
		        	questionAnswerText.setText(Html.fromHtml(questionContentVO.getContent(), new QueestionHtmlImageGetter(context, questionAnswerText), null));
		        	holder.contextLayout.addView(textView);
 				}else if("img".equals(questionContentVO.getType())){
 					View imgView = layoutInflater.inflate(R.layout.layout_question_detail_img, null);
 					ImageView questionImg = (ImageView) imgView.findViewById(R.id.questionImg);
 					imageLoader.displayImage(questionContentVO.getUrl(), questionImg, ImageLoadUtil.options);
 					questionImg.setOnClickListener(new View.OnClickListener() {

 						@Override
 						public void onClick(View v) {
 							try{
 								// The viewer receives a one-item list holding only this block's
 								// URL, with position 0 pointing at it.
 								ArrayList<String> imgList = new ArrayList<String>();
                				imgList.add(questionContentVO.getUrl());
                				Class cls = Class.forName("net.velrotia.xmall.ui.ImagePagerActivity");
 				            	Intent intent= new Intent(context , cls);     
 				            	intent.putExtra("imgList", imgList);
 				            	intent.putExtra("position", 0);
 				            	context.startActivity(intent);
 							}catch(Exception e){
 								e.printStackTrace();
 							}
 						}
 						
 					});
 					holder.contextLayout.addView(imgView);
 				}
 			}
        }
       
        
        // The vote value drives the arrows: 0 arms both, 1 selects up and removes its listener,
        // and -1 does the reverse. For example, with voteValue 1 only the down arrow stays
        // clickable, so the user can switch sides but not repeat a vote.
        int voteValue = answer.getVoteValue();
        if(voteValue == 0){
			holder.questionUpImg.setSelected(false);
			holder.questionDownImg.setSelected(false);
			holder.questionUpImg.setOnClickListener(questionLikeOnclick);
			holder.questionDownImg.setOnClickListener(questionLikeOnclick);
		}else if(voteValue == 1){
			holder.questionUpImg.setSelected(true);
			holder.questionDownImg.setSelected(false);
			holder.questionUpImg.setOnClickListener(null);
			holder.questionDownImg.setOnClickListener(questionLikeOnclick);
		}else if(voteValue  == -1){
			holder.questionUpImg.setSelected(false);
			holder.questionDownImg.setSelected(true);
			holder.questionUpImg.setOnClickListener(questionLikeOnclick);
			holder.questionDownImg.setOnClickListener(null);
		}
        
        // Tags are refreshed on each bind so that a recycled arrow reports the current row to
        // QuestionLikeOnclick.
        holder.questionUpImg.setTag(position);
        holder.questionDownImg.setTag(position);
        
        // Comparing intValue checks numeric equality rather than Integer identity; answer.getId()
        // must be non-null whenever selectedId is set.
        if(selectedId != null && selectedId.intValue() == answer.getId().intValue() ){
        	holder.adoptImg.setVisibility(View.VISIBLE);
        }else{
        	holder.adoptImg.setVisibility(View.GONE);
        }
        // A new listener is created on each bind and captures this row's final answer, so a tap
        // opens OtherIndexActivity with that answer's user id as a String.
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, OtherIndexActivity.class);
				intent.putExtra("userId", String.valueOf(answer.getUser().getUserId()));
				context.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * This only stores the id; rows already on screen change their badge only when getView binds
	 * them again.
	 */
	public void editSelectedId(Integer selectedId){
		this.selectedId = selectedId;
	}
	
    private static class ViewHolder {
        private CircleImageView masterImg;
        private TextView masterNameText;
        private TextView masterLevelText;
        private TextView questionUpSizeText;
        private TextView questionDownSizeText;
        private TextView questionLastAnswerDateText;
        private LinearLayout contextLayout;
        private ImageView questionUpImg ;
        private ImageView questionDownImg;
        private TextView questionAnswerContentText;
        private ImageView adoptImg;
        private LinearLayout userLayout;
    }

    public static abstract class QuestionLikeOnclick implements View.OnClickListener {

        public abstract void likeClick(ImageView v, int pos, int votevalue);

        @Override
        public void onClick(View v) {
        	// The clicked view's id picks the vote: the up arrow gives 1, the down arrow gives -1,
        	// and any other view gives 0.
        	int voteValue = 0;
            if (v.getId() == R.id.questionUpImg) {
            	voteValue = 1;
            }else if(v.getId() == R.id.questionDownImg){
            	voteValue = -1;
            }
            // The tag is the Integer position set in getView; the cast to ImageView relies on only
            // the arrow images using this listener.
            likeClick((ImageView)v, (Integer) v.getTag(),voteValue);
        }
    }

}
