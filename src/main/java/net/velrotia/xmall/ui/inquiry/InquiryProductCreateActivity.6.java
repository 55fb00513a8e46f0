package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.event.InquiryNameInputEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.InquiryRepairItemVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.UploadImageVO;

/**
 * Screen for building an inquiry from part rows kept in inquiryCreateBeans. Rows come from typed
 * names, repair items and decode selections delivered as Otto events.
 */
public class InquiryProductCreateActivity extends BaseNetActivity   {

    private static final String TAG;
    @Bind(R.id.tv_part_by_item)
    TextView tvPartByItem;
    @Bind(R.id.tv_part_by_find)
    TextView tvPartByFind;

    private String userId,vin="",seriesNumber,facNumber,models,modelYear,brandNumber,facType,grpId
            ,vehicleName,audioPath,priceStr,audioUrl;

    private ProgressDialog pd,dialog;
    /**
     * Format strings rendered with Html.fromHtml. The count is drawn in red, and
     * jiemapeijianBlackStr is used when the count is zero.
     */
    private String yiMaStr="解析结果<font color='#EA2929'>(%1$s)</font>";
    private String jiemapeijianStr="解码配件(<font color='#EA2929'>%1$s</font>)";
    private String jiemapeijianBlackStr="解码配件(%1$s)";
    private String sssspriceStr="%1$s<font color='#EA2929'>(4S)</font>";
    private ImageView temporaryImageView,audioPlayAnimationIV;
    private Context context;
    private MediaPlayer mediaPlayer;

    final ProgressListener progressListener;

    /**
     * Uploads the recorded clip under the "image" part name. The first returned URL is kept in
     * audioUrl; a failure leaves audioUrl as it was.
     */
    private void uploadVoice(String photo_url) {
        Map<String,File> map=new HashMap<>();
        map.put("image",new File(photo_url));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.mall.example/api/common/upload/uploadMedia.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onSuccess(UploadImageVO vo) {
                        if( vo.isSuccess()) {
                            // Assumes a successful response carries at least one entry.
                            audioUrl=vo.getData().get(0).getUrl();
                        }else{
                            Toast.makeText(InquiryProductCreateActivity.this, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryProductCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        pd.show();

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                },progressListener);
    }
    /**
     * Toggles playback of the recorded clip and does nothing when no clip exists. The player is
     * created once and reused.
     */
    private void playOrStopAudio() {
        if(TextUtils.isEmpty(audioPath)){
            return ;
        }
        if (mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // Playing implies the animated drawable was set when playback started, so this cast
            // expects that drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
            animationDrawable.stop();
            audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                animationDrawable.start();
                // The reused player must be reset before a new data source can be set. prepare()
                // blocks until the clip is ready.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                        animationDrawable.stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放完毕");
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                        animationDrawable.stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放错误");
                        // Returning false makes MediaPlayer also call the completion listener, so
                        // the icon is reset a second time.
                        return false;
                    }
                });
                Logger.i("开始播放录音");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first returned URL is stored as the tag of the view temporaryImageView refers to when
     * the response arrives.
     */
    private void uploadImage(String photo_url) {
        Map<String,File> map=new HashMap<>();
        map.put("image",new File(photo_url));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.mall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onSuccess(UploadImageVO vo) {
                        if( vo.isSuccess()) {
                            temporaryImageView.setTag(vo.getData().get(0).getUrl());
                        }else{
                            Toast.makeText(InquiryProductCreateActivity.this, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryProductCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        pd.show();

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                },progressListener);
    }

    private List<InquiryCreateBean> inquiryCreateBeans=new ArrayList<>();

    private List<String> repairItemStr;
    /**
     * 0 means no repair item is selected.
     */
    private int selectRepairItemId;
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent event){
        if(event.itemListBean!=null){
            for(int i=0;i<inquiryCreateBeans.size();i++){
                if(TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())){
                    deleteItem(i);
                }
            }
            repairItemStr.clear();
            for(int i=0;i<event.itemListBean.getPartInfoList().size();i++){
                boolean boo=false;
                for(int j=0;j<inquiryCreateBeans.size();j++){
                    if(TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),((InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean)event.itemListBean.getPartInfoList().get(i)).getName())){
                        boo=true;
                    }
                }
                // A part is added only if it is checked and no existing row already has that name,
                // so choosing the same repair item again does not duplicate rows.
                if(!boo&&((InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean)event.itemListBean.getPartInfoList().get(i)).isChecked()) {
                    // Records the names this repair item added, so clearing the item later deletes
                    // only those rows and keeps rows typed by hand.
                    repairItemStr.add(((InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean) event.itemListBean.getPartInfoList().get(i)).getName());
                    addInquiryItem(false, ((InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean) event.itemListBean.getPartInfoList().get(i)).getName(), 1,-1);
                    // Targets the last row in the list, which is where the row just added with
                    // position -1 is expected to be.
                    translateCode("", ((InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean) event.itemListBean.getPartInfoList().get(i)).getName(), inquiryCreateBeans.size() - 1);
                }
            }
            tvPartByItem.setText(event.itemListBean.getItemName());
            selectRepairItemId=event.itemListBean.getItemId();
            tvPartByFind.setVisibility(View.GONE);
        }else{
            if(selectRepairItemId!=0){
                selectRepairItemId=0;
            }
            for(int i=0;i<repairItemStr.size();i++){
                for(int j=0;j<inquiryCreateBeans.size();j++){
                    if(TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),repairItemStr.get(i))){
                        deleteItem(j);
                    }
                }
            }
            repairItemStr.clear();
            tvPartByItem.setText("");
            tvPartByFind.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onInquiryNameInput(InquiryNameInputEvent event){
        // A blank or whitespace-only keyword is ignored, so no empty row is created or translated.
        if (TextUtils.isEmpty(event.keyword.trim())) {
            return;
        }
        // A position of -1 means a new row. Any other value is 1-based, hence the subtraction to
        // reach the list index.
        if(event.position!=-1){
            inquiryCreateBeans.get(event.position-1).getPartNameEditText().setText(event.keyword);
            translateCode(event.partGroupId, event.keyword, event.position - 1);
        }else{
            // Only the first row in an empty list is created with true.
            addInquiryItem(inquiryCreateBeans.size()==0,event.keyword,1,-1);
            translateCode("",event.keyword, inquiryCreateBeans.size()-1);
        }
    }
    /**
     * Vehicle fields and the part group are sent only when non-empty. The invoice type and
     * immediatelyQuote=false are always sent. The result fills the row at the given list index.
     */
    private void translateCode(String partGroupId, String partGroupName, final int position) {
        Map<String,Object> map=new HashMap<>();
        map.put("garageUserId",userId);
        if(!TextUtils.isEmpty(vin)){
            map.put("vin",vin);
        }
        if(!TextUtils.isEmpty(facNumber)){
            map.put("facNumber",facNumber);
        }
        if(!TextUtils.isEmpty(seriesNumber)){
            map.put("seriesNumber",seriesNumber);
        }
        if(!TextUtils.isEmpty(models)){
            map.put("models",models);
        }
        if(!TextUtils.isEmpty(modelYear)){
            map.put("modelYear",modelYear);
        }
        if(!TextUtils.isEmpty(brandNumber)){
            map.put("brandNumber",brandNumber);
        }
        if(!TextUtils.isEmpty(partGroupId)){
            map.put("partGroupId",partGroupId);
        }
        if(!TextUtils.isEmpty(partGroupName)){
            map.put("partGroupName",partGroupName);
        }
        map.put("invoiceType",getInvoiceType());
        map.put("immediatelyQuote",false);
        Logger.i(map.toString());
        new RestRequest.Builder<InquiryTranslateVO>()
                .url("https://www.mall.example/api/epc/oem/translate.jhtml")
                .method(3)
                .clazz(InquiryTranslateVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryTranslateVO>() {
                    @Override
                    public void onSuccess(InquiryTranslateVO vo) {
                        if(vo.isSuccess()){
                            inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
                            inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.GONE);
                            // No result: the decode count shows 0 in plain text. The row's layout
                            // is shown but has no click action, and earlier quote data is cleared.
                            if(vo.getData()==null||vo.getData().getTranslateResultList()==null||vo.getData().getTranslateResultList().size()==0){
                                inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                                inquiryCreateBeans.get(position).setQuoteList(null);
                                inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianBlackStr,0)));
                                inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                                inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(null);
                            }else{
                                inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
                                inquiryCreateBeans.get(position).getIv_yima_wu().setVisibility(View.GONE);
                                // Exactly one result is applied to the row directly with no
                                // selection step.
                                if(vo.getData().getTranslateResultList().size()==1){
                                    inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr,1)));
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                                    inquiryCreateBeans.get(position).setQuoteList(null);
                                    setYimaData(position,vo.getData().getTranslateResultList().get(0));
                                }else{
                                    inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                    inquiryCreateBeans.get(position).setQuoteList(null);
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                                    inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                                    inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianStr,vo.getData().getTranslateResultList().size())));
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                                    // Tagged with the row's delete image so the click handler
                                    // below can find the row's current position through that
                                    // image's own tag.
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setTag(inquiryCreateBeans.get(position).getDeleteImage());
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                            // The delete image's tag holds the row's 1-based
                                            // position, so it is read when tapped rather than
                                            // captured here. A tag of 3 opens the selection screen
                                            // for list index 2.
                                            intent.putExtra("inquiryTranslateDataVO",inquiryCreateBeans.get(((Integer)((View)v.getTag()).getTag())-1).getInquiryTranslateDataVO());
                                            intent.putExtra("position",(Integer)((View)v.getTag()).getTag()-1);
                                            intent.putExtra("vin", vin);
                                            intent.putExtra("vehicleName", vehicleName);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                            editPriceShow();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onStart() {
                        // Several rows can be translated at once, for example when a repair item
                        // adds many parts. The dialog is shown only once and closed by the first
                        // request to finish.
                        if(!dialog.isShowing()){
                            dialog.show();
                        }

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent event){
        // An empty list leaves the row unchanged. The position here is already a 0-based list
        // index.
        if(event.beanList.size()!=0){
            setYimaData(event.position,event.beanList.get(0));
            if(!TextUtils.isEmpty(event.beanList.get(0).getPartGroupName())){
                inquiryCreateBeans.get(event.position).getPartNameEditText().setText(event.beanList.get(0).getPartGroupName());
            }
            // The first result fills the selected row. Each further result gets a new row next to
            // it. It is appended (-1) when the selected row is last, otherwise placed at the
            // following index.
            for(int i=1;i<event.beanList.size();i++){
                int position=-1;
                if(event.position<inquiryCreateBeans.size()-1){
                    position=event.position+1;
                }
                addInquiryItem(false, event.beanList.get(i).getPartGroupName(), 1,position);
                setYimaData(event.position+1, event.beanList.get(i));
            }
        }

    }

    /**
     * Replaces the row's quote panel with a fresh one for this result. It also stores the views
     * the row needs later, then loads the quote list for the part number.
     */
    public void setYimaData(final int position, InquiryTranslateDataVO.TranslateResultListBean translateResultListBean){
        inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InquiryCreatePartInfoActivity.class);
                intent.putExtra("facNumber", facNumber);
                intent.putExtra("seriesNumber", seriesNumber);
                intent.putExtra("vin", vin);
                intent.putExtra("fac_type", facType);
                intent.putExtra("fac_number", facNumber);
                intent.putExtra("series_number", seriesNumber);
                intent.putExtra("models", models);
                intent.putExtra("modelyear", modelYear);
                intent.putExtra("grp_id", grpId);
                intent.putExtra("brand_number", brandNumber);
                intent.putExtra("pn", translateResultListBean.getPartNo());
                intent.putExtra("partGroupId", translateResultListBean.getPartGroupId());
                intent.putExtra("partNumber", inquiryCreateBeans.get(position).getPartNameEditText().getText().toString());
                startActivity(intent);
            }
        });
        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
        // priceStr must hold one %1$s placeholder. A 4S price of 120 becomes "120" followed by a
        // red "(4S)", which is then put into priceStr.
        inquiryCreateBeans.get(position).getSsssPriceText().setText(Html.fromHtml(String.format(priceStr,String.format(sssspriceStr,translateResultListBean.getSsssPrice()))));
        inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr,1)));
        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).setTranslateResultListBean(translateResultListBean);
        // Cleared first so that calling this again for the same row does not stack a second quote
        // panel.
        inquiryCreateBeans.get(position).getLl_quote_detail().removeAllViews();
        // Inflated without a parent, so the layout's root layout parameters are not applied until
        // it is added below.
        final View view=getLayoutInflater().inflate(R.layout.layout_inquiry_create_miaobao,null);
        final TextView numText= (TextView) view.findViewById(R.id.miaobaoNumText);
        inquiryCreateBeans.get(position).setMiaobaoNumText(numText);
        final LinearLayout ll_quote_list= (LinearLayout)view.findViewById(R.id.ll_quote_list);
        inquiryCreateBeans.get(position).setLlQuoteList(ll_quote_list);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_array_img);
        inquiryCreateBeans.get(position).setIv_array_img(imageView);
        LinearLayout llQuoteHead= (LinearLayout) view.findViewById(R.id.ll_quote_head);
        // Tagged with the row's delete image, as the more-item layout is, so the row's 1-based
        // position can be read through it.
        llQuoteHead.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLl_quote_head(llQuoteHead);
        LinearLayout llQuoteList= (LinearLayout) view.findViewById(R.id.ll_quote_list);
        llQuoteList.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);
        inquiryCreateBeans.get(position).getLl_quote_detail().addView(view);
        editMiaobao(position,translateResultListBean.getPartNo());
    }



}
