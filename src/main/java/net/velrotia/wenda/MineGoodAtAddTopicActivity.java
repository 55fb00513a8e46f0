/*
 * Lets the user pick up to five topics as tags, search server topics by typed text, and submit the
 * picked set for the wenda account read from preferences. Typed text goes through onTextChanged
 * and getNewTag to loadTopics, whose response reaches updateTopicData to fill the result list.
 * Tapping add in that list appends to questionAddTopicList and writes the title into the tag
 * field. onTagsChanged keeps questionAddTopicList in step with the tags. The submit button sends
 * that list as JSON. keyStr, topics and questionAddTopicList are shared across these callbacks.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionGoodAtTopicSearchAdapter;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.TopicGoodAtListVO;
import net.velrotia.wenda.widget.TagsEditText;

public class MineGoodAtAddTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener {
    private static final String SEPARATOR = " ";
    public static final String NEW_LINE = "\n";
    private static final String TAG = MineGoodAtAddTopicActivity.class.getSimpleName();
    /**
     * Search results shown in the list; the adapter holds this same instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<TopicGoodAtListVO.Topic> topics;
    private QuestionGoodAtTopicSearchAdapter questionGoodAtTopicSearchAdapter;
    private TagsEditText mTagsEditText;
    private ListView topicList;
    private Button submitBtn;
    private ProgressDialog dialog;
    /**
     * Stays 0 until initUI loads it from preferences; both request URLs are built from it.
     */
    private int wendaId;
    private Gson gson;
    /**
     * Picked topics, at most five, kept in the same order as the tags so that onTagsChanged can
     * match them by position.
     */
    private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;
    /**
     * The last text sent to loadTopics; updateTopicData reads it when the response arrives to look
     * for an exact match.
     */
    private String keyStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_good_at_add_topic);
        // Any exception during setup is only printed, so the screen can stay open with a partly
        // built UI.
        try {
            initBackBtn();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // The field starts at 0, so on a new instance this branch always runs and reads the stored
        // id.
        if (wendaId==0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        gson = new Gson();
        questionAddTopicList = new ArrayList<>();
        mTagsEditText =  (TagsEditText) findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("请选择/输入话题");
        mTagsEditText.setTagsListener(this);
        // 设置支持单词间的空格
        mTagsEditText.setTagsWithSpacesEnabled(true);
        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<>();
        // questionTopicAddOnclick is a field initializer, so it already exists when the adapter is
        // built here.
        questionGoodAtTopicSearchAdapter = new QuestionGoodAtTopicSearchAdapter(this,topics,questionTopicAddOnclick);
        topicList.setAdapter(questionGoodAtTopicSearchAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Submitting needs at least one picked topic; otherwise a prompt is shown and
                    // no request is made.
                    if (questionAddTopicList==null||questionAddTopicList.size()==0){
                        Toast.makeText(MineGoodAtAddTopicActivity.this,"请选择一个话题",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitQuestion();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void submitQuestion() {
        // wendaId fills both placeholders of the URL format.
        String url = String.format(ApiConstants.WENDA_MINE_ADD_GOOD_AT,wendaId,wendaId);
        Map<String,Object> params = new HashMap<>();
        QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
        questionAddTopicVO.setTopics(questionAddTopicList);
        // The whole picked list is wrapped in a QuestionAddTopicVO and sent as one JSON string
        // under the "topics" parameter.
        String json = gson.toJson(questionAddTopicVO);
        params.put("topics",json);
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The button stays disabled while the request runs so it cannot be sent twice;
                // onFinish enables it again.
                submitBtn.setEnabled(false);
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
                if(response.isSuccess()){
                    Toast.makeText(MineGoodAtAddTopicActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Success returns "answerIsSuccess" true. Every exit uses result code 0, so
                    // the caller must read this extra to tell the outcomes apart.
                    intent.putExtra("answerIsSuccess",true);
                    setResult(0,intent);
                    finish();
                }else{
                    Toast.makeText(MineGoodAtAddTopicActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineGoodAtAddTopicActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                submitBtn.setEnabled(true);
                // Dismissing only a showing dialog keeps onFinish harmless if onStart never showed
                // it.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onTagsChanged(List<String> tags) {
        // Keeps the tag count and the picked topics in step. Fewer tags means one was deleted, and
        // the picked topic at the first position where tags and topics disagree is dropped. More
        // tags than picked topics means text became a tag without a pick, and that newest entry is
        // removed from the passed list.
        if (tags.size() < questionAddTopicList.size()) {
            // delete tag action
            int i = 0;
            // This stops at the first position where the tag text and the picked title differ. For
            // example, with picked [A,B,C] and tags [A,C] it stops at 1 and drops B; with tags
            // [A,B] it reaches 2 and drops C. Since i never passes tags.size(), which is smaller
            // than the picked count, remove(i) stays in range.
            while (i < tags.size() && tags.get(i).equals(questionAddTopicList.get(i).getTopicTitle())) {
                i++;
            }
            questionAddTopicList.remove(i);
        } else if (tags.size() > questionAddTopicList.size()) {
            // add tag action
            tags.remove(tags.get(tags.size()-1));
        }

    }

    @Override
    public void onEditingFinished() {

    }

    private QuestionGoodAtTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionGoodAtTopicSearchAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View v, int position) {
            // Results with an empty title are ignored.
            if (!TextUtils.isEmpty(topics.get(position).getTopicTitle())){
                // Five is the cap; a sixth pick only shows a toast.
                if (questionAddTopicList.size()<5){
                    boolean isExistTopic= false;
                    // A topic whose title is already picked is skipped without a message.
                    for (int i = 0;i<questionAddTopicList.size();i++){
                        QuestionAddTopicVO.QuestionAddTopic topic = questionAddTopicList.get(i);
                        if (topic.getTopicTitle().equals(topics.get(position).getTopicTitle())){
                            isExistTopic = true;
                            break;
                        }
                    }
                    if (!isExistTopic){
                        QuestionAddTopicVO.QuestionAddTopic topic = new QuestionAddTopicVO.QuestionAddTopic();
                        // The topic built from typed text has a null id and is sent with an empty
                        // id string; server topics send their id as text.
                        if (topics.get(position).getId()==null){
                            topic.setId("");
                        }else{
                            topic.setId(String.valueOf(topics.get(position).getId()));
                        }
                        topic.setTopicTitle(topics.get(position).getTopicTitle());
                        questionAddTopicList.add(topic);
                        // The topic is added to questionAddTopicList before this call, so any
                        // onTagsChanged that follows already sees the list holding it.
                        mTagsEditText.setText(topic.getTopicTitle());
                    }
                }else{
                    Toast.makeText(MineGoodAtAddTopicActivity.this,"最多添加5个话题",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**输入框文字发生变化*/
    @Override
    public void onTextChanged(String newTag) {
        // Only the text typed after the existing tags is kept for the search.
        newTag=getNewTag(newTag);
        // One trailing newline or space is cut and the rest trimmed, so "java " searches "java". A
        // lone "\n" is left unchanged and falls into the clearing branch below.
        if(!TextUtils.isEmpty(newTag)&&!newTag.equals(NEW_LINE) && (newTag.endsWith(NEW_LINE) || newTag.endsWith(SEPARATOR))){
            newTag=newTag.substring(0,newTag.length()-1).trim();
        }
        // With nothing to search, the old results are cleared and the list is hidden.
        if(TextUtils.isEmpty(newTag)||newTag.equals(NEW_LINE)){
            topics.clear();
            questionGoodAtTopicSearchAdapter.notifyDataSetChanged();
            topicList.setVisibility(View.GONE);
        }else{
            // keyStr is set before the request so that updateTopicData compares results against
            // this text.
            keyStr = newTag;
            loadTopics(newTag);
            topicList.setVisibility(View.VISIBLE);
        }
    }
    private String getNewTag(String newTag) {
        // The sources of the span tags are joined with a trailing space each. For tags A and B
        // this gives "A B ", so a text of "A B ja" yields "ja". A text no longer than that prefix
        // yields "". replace removes every occurrence of the prefix, not only the leading one.
        StringBuilder sb=new StringBuilder();
        for (TagsEditText.Tag tag : mTagsEditText.getTags()) {
            if(tag.isSpan())
                sb.append(tag.getSource()).append(SEPARATOR);
        }
        if(newTag.length() <= sb.toString().length())
            return "";

        return newTag.replace(sb.toString(),"");
    }

    /**
     * 获取话题列表
     */
    private void loadTopics(String topicTitle ) {
        // The search URL is filled the same way as the submit URL, with wendaId twice.
        String url = String.format(ApiConstants.WENDA_MINE_SEARCH_GOOD_AT,wendaId,wendaId);
        Map<String,Object> params = new HashMap<>();
        params.put("topicTitle",topicTitle);
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(TopicGoodAtListVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<TopicGoodAtListVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TopicGoodAtListVO response) {
                if(response.isSuccess()){
                    // An exception while applying the results is only printed and the previous
                    // list stays.
                    try {
                        TopicGoodAtListVO.TopicListData data = response.getData();
                        updateTopicData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(MineGoodAtAddTopicActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineGoodAtAddTopicActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });

    }
    private void updateTopicData(TopicGoodAtListVO.TopicListData data) {
        // This local shadows the ListView field of the same name.
        List<TopicGoodAtListVO.Topic> topicList = data.getTopics();
        boolean isHaveTopic = false;
        if (topicList!=null&&topicList.size()!=0){
            for (int i = 0;i<topicList.size();i++){
                TopicGoodAtListVO.Topic t = topicList.get(i);
                if (keyStr.equals(t.getTopicTitle())){
                    isHaveTopic = true;
                    break;
                }
            }
        }
        // If no result matches the typed text exactly, a new topic with a null id and isGoodAt 0
        // is put first. For example, "java" with results ["java8"] becomes ["java", "java8"], so
        // the typed text itself can be picked.
        if (!isHaveTopic){
            TopicGoodAtListVO.Topic t = new TopicGoodAtListVO.Topic();
            t.setId(null);
            t.setTopicTitle(keyStr);
            t.setIsGoodAt(0);
            if (topicList==null){
                topicList = new ArrayList<>();
            }
            topicList.add(0,t);
        }
        // The shown results are replaced only while keyStr is non-empty.
        if (!TextUtils.isEmpty(keyStr)){
            topics.clear();
            topics.addAll(topicList);
            questionGoodAtTopicSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initBackBtn() {
        ImageButton imageButton = (ImageButton) findViewById(R.id.backBtn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns "answerIsSuccess" false with the same result code 0.
                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess",false);
                setResult(0,intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen the same way as the back button. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("answerIsSuccess",false);
            setResult(0,intent);
            finish();
        }
        return false;
    }
}
