/*
 * Lets the user edit the topic list of an existing question. The topics passed in the "topics"
 * extra seed both the tag input and a parallel list of topic entries. Typed text starts a topic
 * search whose results fill a suggestion list, and tapping a suggestion appends an entry.
 * onTagsChanged keeps the entries in step with the tags as tags are deleted, so both must stay in
 * the same order. Submitting sends the entries as a JSON string and finishes with answerIsSuccess
 * true, while the back paths finish with it false, both under result code 0.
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
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.bean.QuestionDetailTopicsVO;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.TopicListVO;
import net.velrotia.wenda.widget.TagsEditText;

public class QuestionDetailEditTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener {
    private static final String TAG = QuestionDetailEditTopicActivity.class.getSimpleName();
    /**
     * Typed text that ends with this or with SEPARATOR has that one character cut off before
     * searching, and text that is only a new line never starts a search.
     */
    public static final String NEW_LINE = "\n";
    /**
     * getNewTag appends this after each tag's source to rebuild the text the tags occupy, and
     * onTextChanged strips it as a trailing character.
     */
    private static final String SEPARATOR = " ";

    private ListView topicList;
    /**
     * Search results behind the suggestion adapter. The adapter holds this same list object, so it
     * is cleared and refilled in place and then followed by notifyDataSetChanged rather than
     * replaced.
     */
    private List<TopicListVO.Topic> topics;
    private QuestionCreateTopicSearchAdapter questionCreateTopicAdapter;

    private TagsEditText mTagsEditText;
    /**
     * Topic entries that get submitted, kept in the same order as the tags so onTagsChanged can
     * match them by index; addTopicClick adds only while this holds fewer than 5 entries.
     */
    private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;

    private Button submitBtn;
    private ProgressDialog dialog;
    private Gson gson;
    private QuestionDetailTopicsVO questionDetailTopicsVO;
    /**
     * Sent as userId with every request; read from preferences under "wendaId" in initUI,
     * defaulting to 0.
     */
    private int wendaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_edit_topic);

        // A setup exception is only printed, so the activity stays open with whatever views were
        // set up before it.
        try {
            initBackBtn();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // The field starts at 0, so on first setup it is always read from preferences.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        gson = new Gson();
        // A missing extra makes getTopicsList() below throw, which onCreate catches and prints.
        questionDetailTopicsVO = (QuestionDetailTopicsVO) getIntent().getSerializableExtra("topics");
        questionAddTopicList = new ArrayList<>();

        mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("请选择/输入话题");
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);

        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<>();
        questionCreateTopicAdapter = new QuestionCreateTopicSearchAdapter(this, topics, questionTopicAddOnclick);
        topicList.setAdapter(questionCreateTopicAdapter);

        // Entries and tags are filled from the same list in one loop, so index i of each refers to
        // the same topic, which onTagsChanged relies on.
        final List<QuestionListVO.Topics> topicsList = questionDetailTopicsVO.getTopicsList();
        String[] TAGS = new String[topicsList.size()];

        for (int i = 0; i < topicsList.size(); i++) {
            QuestionListVO.Topics topicBean = topicsList.get(i);
            QuestionAddTopicVO.QuestionAddTopic topic = new QuestionAddTopicVO.QuestionAddTopic();
            topic.setId(String.valueOf(topicBean.getId()));
            topic.setTopicTitle(topicBean.getTopicTitle());
            TAGS[i] = topicBean.getTopicTitle();
            questionAddTopicList.add(topic);
        }
        mTagsEditText.setTags(TAGS);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (questionAddTopicList == null || questionAddTopicList.size() == 0) {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, "请选择一个话题", Toast.LENGTH_SHORT).show();
                } else {
                    submitQuestion();
                }
            }
        });
    }

    private void submitQuestion() {
        String url = String.format(ApiConstants.WENDA_QUESTION_TOPIC_EDIT, questionDetailTopicsVO.getQuestionId());
        Map<String, Object> params = new HashMap<>();

        QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
        questionAddTopicVO.setTopics(questionAddTopicList);
        // The whole entry list goes out as one JSON string parameter built from a
        // QuestionAddTopicVO wrapper, not as separate form fields.
        String topicJson = gson.toJson(questionAddTopicVO);
        params.put("topics", topicJson);
        params.put("userId", wendaId);

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        Logger.i(params.toString());
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                // Success and back both use result code 0, so the caller tells them apart by the
                // answerIsSuccess extra.
                if (vo.isSuccess()) {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.putExtra("answerIsSuccess", true);
                    setResult(0, intent);
                    finish();
                } else {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                // The button stays disabled from request start until onFinish, so a second tap
                // cannot send another submit meanwhile.
                submitBtn.setEnabled(false);
                dialog.show();
            }

            @Override
            public void onFinish(Object... t) {
                submitBtn.setEnabled(true);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionDetailEditTopicActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs when suggestion row p is tapped. Empty titles are ignored, at most 5 entries are
     * allowed, and a title already present by exact, case-sensitive equals is not added twice. A
     * suggestion with a null id is the typed keyword inserted by updateTopicData, and it is stored
     * with an empty id string.
     */
    private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick() {

        @Override
        public void addTopicClick(View v, int p) {
            if (!TextUtils.isEmpty(topics.get(p).getTopicTitle())) {
                if (questionAddTopicList.size() < 5) {
                    boolean isAdd = false;
                    for (int i = 0; i < questionAddTopicList.size(); i++) {
                        if (questionAddTopicList.get(i).getTopicTitle().equals(topics.get(p).getTopicTitle())) {
                            isAdd = true;
                            break;
                        }
                    }

                    if (!isAdd) {
                        QuestionAddTopicVO.QuestionAddTopic topicBean = new QuestionAddTopicVO.QuestionAddTopic();

                        if (topics.get(p).getId() == null) {
                            topicBean.setId("");
                        } else {
                            topicBean.setId(String.valueOf(topics.get(p).getId()));
                        }
                        topicBean.setTopicTitle(topics.get(p).getTopicTitle());

                        questionAddTopicList.add(topicBean);

                        mTagsEditText.setText(topicBean.getTopicTitle());
                    }
                } else {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onEditingFinished() {

    }

    @Override
    public void onTagsChanged(List<String> tags) {
        // Keeps the tag count and the list size equal. When a tag goes away, the entry at the
        // first position where tags and entries disagree is dropped.
        if (tags.size() < questionAddTopicList.size()) {
            // Example: with entries [A, B, C] and tags [A, C], A matches, B differs from C, so i
            // stops at 1 and B is removed. If the last tag went, as with tags [A, B], i reaches 2
            // and the last entry C is removed.
            int i = 0;
            while (i < tags.size() && tags.get(i).equals(questionAddTopicList.get(i).getTopicTitle())) {
                i++;
            }
            questionAddTopicList.remove(i);
        } else if (tags.size() > questionAddTopicList.size()) {
            // When there are more tags than entries, the last element of the passed list is
            // removed; entries are added only by initUI and addTopicClick.
            tags.remove(tags.get(tags.size() - 1));
        }
    }

    @Override
    public void onTextChanged(String text) {

        // Example: with tags Java and Android, the text "Java Android kot " yields the key "kot ",
        // which the next step trims to "kot".
        String key = getNewTag(text);
        if (!TextUtils.isEmpty(key) && !key.equals(NEW_LINE) && (key.endsWith(NEW_LINE) || key.endsWith(SEPARATOR))) {
            // Remove the trailing space or new line.
            key = key.substring(0, key.length() - 1).trim();
        }
        // An empty key clears and hides the suggestions; any other key is remembered in keyStr and
        // searched.
        if (!TextUtils.isEmpty(key) && !key.equals(NEW_LINE)) {
            keyStr = key;
            loadTopics(keyStr);
            topicList.setVisibility(View.VISIBLE);
        } else {
            topics.clear();
            questionCreateTopicAdapter.notifyDataSetChanged();
            topicList.setVisibility(View.GONE);
        }
    }

    // Get the text typed after the existing tags.
    private String getNewTag(String text) {
        // Only span tags are counted, each followed by SEPARATOR; for example, tags Java and
        // Android give "Java Android ".
        StringBuilder sb = new StringBuilder();
        for (TagsEditText.Tag span : mTagsEditText.getTags()) {
            if (span.isSpan()) {
                sb.append(span.getSource()).append(SEPARATOR);
            }
        }
        // Text no longer than that prefix has nothing new typed after the tags, so an empty key is
        // returned.
        if (text.length() <= sb.toString().length()) {
            return "";
        }
        // replace removes every occurrence of the prefix string, not only the one at the start.
        return text.replace(sb.toString(), "");
    }

    /**
     * Last non-empty search keyword, read by updateTopicData when a search response arrives.
     */
    private String keyStr;

    private void loadTopics(String keyword) {

        String url = ApiConstants.WENDA_TOPIC_SEARCH;

        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);
        params.put("topicTitle", keyword);

        RestRequest<TopicListVO> request = new RestRequest.Builder<TopicListVO>()
                .url(url)
                .method(2)
                .clazz(TopicListVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        Logger.i(params.toString());
        request.request(new RestCallback<TopicListVO>() {
            @Override
            public void onSuccess(TopicListVO vo) {
                // An error while applying results is only printed, leaving the previous
                // suggestions shown.
                if (vo.isSuccess()) {
                    try {
                        updateTopicData(vo.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Object... t) {
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionDetailEditTopicActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the typed keyword at the top as a topic with a null id unless some result title equals
     * it exactly, so the user can add a topic that does not exist yet. Example: keyStr "kot" with
     * results [kotlin] gives [kot, kotlin], while results [kot, kotlin] stay as they are.
     */
    private void updateTopicData(TopicListVO.TopicListData topicListData) {
        List<TopicListVO.Topic> topicList = topicListData.getTopics();
        // A missing result list is treated as empty, so only the keyword row is shown.
        if (topicList == null) {
            topicList = new ArrayList<>();
        }

        boolean isFlag = false;
        if (null != topicList && topicList.size() != 0) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicListVO.Topic topic = topicList.get(i);
                String tempKey = topic.getTopicTitle();
                if (keyStr.equals(tempKey)) {
                    isFlag = true;
                    break;
                }
            }
        }

        if (!isFlag) {
            TopicListVO.Topic topicitem = new TopicListVO.Topic();
            topicitem.setId(null);
            topicitem.setTopicTitle(keyStr);
            topicList.add(0, topicitem);
        }

        if (!TextUtils.isEmpty(keyStr)) {
            topics.clear();
            topics.addAll(topicList);
            questionCreateTopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess", false);
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("answerIsSuccess", false);
            setResult(0, intent);
            finish();
        }
        return false;
    }
}
