/*
 * Searches topics as the user types and returns the picked topic to the starting screen as "id"
 * and "title" extras. Each change to non-blank text sends a search. updateData puts the typed term
 * first when no result matches it exactly, and a blank field empties the list. Picking a row, the
 * back key and the back button all set result code 0, and the two back paths send an empty id and
 * title.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

public class QuestionCreateTopicSearchActivity extends BaseActivity {

	private static final String TAG = QuestionCreateTopicSearchActivity.class.getSimpleName();
	private ListView topicList;
	private EditText topicSearchEdit;

	/**搜索出来的话题*/
	private List<TopicListVO.Topic> topics;
	private QuestionCreateTopicSearchAdapter questionCreateTopicAdapter;

	/**问答用户id*/
	private int wendaId;
	/**
	 * Trimmed search text, used by updateData for the exact-match check and the inserted row.
	 */
	private String keyStr;//搜索用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_create_topic_search);
		initBackBtn();
		initUI();
	}


	private void initUI(){

		if(wendaId == 0){
			wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
		}

		topicSearchEdit = (EditText)findViewById(R.id.topicSearchEdit);
		topicSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// keyStr is trimmed, but loadTopics is sent the untrimmed text.
				keyStr = s.toString().trim();
				if(!TextUtils.isEmpty(s.toString().trim())){
					loadTopics(s.toString());
				}else {
					//搜索关键字为空的情况,清空列表
					topics.clear();
					questionCreateTopicAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		topicList = (ListView)findViewById(R.id.topicList);
		topics = new ArrayList<TopicListVO.Topic>();
		questionCreateTopicAdapter = new QuestionCreateTopicSearchAdapter(this, topics, questionTopicAddOnclick);
		topicList.setAdapter(questionCreateTopicAdapter);
	}


	/**
	 * 话题搜索运行中显示出来
	 * @param topicTitle 话题搜索条件
	 */
	private void loadTopics(String topicTitle){

		String topicUrl = ApiConstants.WENDA_TOPIC_SEARCH;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", wendaId);
		params.put("topicTitle", topicTitle);

		RestRequest request = new RestRequest.Builder<TopicListVO>().url(topicUrl).method(2)
				.clazz(TopicListVO.class)
				.params(params).flag(TAG)
				.setContext(this).build();
		request.request(new RestCallback<TopicListVO>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(TopicListVO vo) {
				if (vo.isSuccess()) {
					updateData(vo.getData());
				} else {
					Toast.makeText(QuestionCreateTopicSearchActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				Toast.makeText(QuestionCreateTopicSearchActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish(Object... args) {

			}
		});
	}


	/**
	 * Same rule as the creation screen. With keyStr "brakes" and results ["brake pads"], the list
	 * becomes ["brakes","brake pads"], and the first row has a null id. The list is refilled only
	 * while keyStr is non-empty.
	 */
	private void updateData(TopicListVO.TopicListData data){
		List<TopicListVO.Topic> tempTopics = data.getTopics();
		if(tempTopics == null){
			tempTopics = new ArrayList<TopicListVO.Topic>();
		}
		boolean hasSearchKey = false;
		if(tempTopics!= null && tempTopics.size() != 0) {
			for (int i = 0; i < tempTopics.size(); i++) {
				TopicListVO.Topic tempItem = tempTopics.get(i);

				if(this.keyStr.equals(tempItem.getTopicTitle())){
					hasSearchKey = true;
					break;
				}

			}
		}

		if(!hasSearchKey){//没找到,就放一个搜索的关键字
			TopicListVO.Topic customTopic = new TopicListVO.Topic();
			customTopic.setId(null);
			customTopic.setTopicTitle(keyStr);
			tempTopics.add(0, customTopic);
		}

		if(!TextUtils.isEmpty(keyStr)) {
			topics.clear();
			topics.addAll(tempTopics);
			questionCreateTopicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 话题搜索或选择处理
	 */
	private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick(){

		@Override
		public void addTopicClick(View view, int position) {
			Intent intent = new Intent();
			// A null id becomes "", so a picked typed term returns an empty id with a non-empty
			// title. A cancel returns both empty.
			intent.putExtra("id", topics.get(position).getId()== null ? "" : topics.get(position).getId() +"");
			intent.putExtra("title", topics.get(position).getTopicTitle());
			setResult(0,intent);
			finish();
		}
	};


	/**
	 * The back key returns an empty id and title. The method returns false for every key, so no
	 * key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("id", "");
			intent.putExtra("title", "");
			setResult(0,intent);
			finish();
		}
		return  false;
	}



	/**
	 * The on-screen back button returns the same empty result as the back key.
	 */
	@Override
	protected void initBackBtn() {
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", "");
				intent.putExtra("title", "");
				setResult(0,intent);
				finish();
			}
		});
	}
}
