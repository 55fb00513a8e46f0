/*
 * Lets the user attach up to five topics to a question handed over from the previous screen, then
 * uploads the question with its topics and images. The tag editor drives the screen. Text typed
 * after the existing tags starts a topic search whose results replace the hot-topic list, and
 * clearing that text brings the hot list back. Picking a topic from either list appends to
 * questionAddTopicList and sets the editor text, while onTagsChanged keeps that list the same
 * length as the editor's tags. The submit button in the hot list's footer posts everything as an
 * upload, and on success the screen broadcasts an action and moves on.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionCreateHotTopicAdapter;
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.bean.QuestionCreateUpdateVO;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.util.UmengUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.TopicListVO;
import net.velrotia.wenda.widget.TagsEditText;

/**
 * Registered as the tag editor's listener in initUI, so the three TagsEditListener callbacks below
 * run on editor changes.
 */
public class QuestionCreateTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener{

	private static final String TAG = QuestionCreateTopicActivity.class.getSimpleName();
	/**
	 * Holds one tag per chosen topic. getNewTag reads its tags, and each pick from a list replaces
	 * its text.
	 */
	private TagsEditText mTagsEditText;

	/**问题创建页面传来的数据*/
	private QuestionCreateUpdateVO questionCreateUpdateVO;

	/**放置添加的话题 数据*/
	private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;

	/** 提交进度条 */
	private ProgressDialog dialog;
	private ListView hotTopicList;

	/**热门话题*/
	private List<TopicListVO.Topic> topicHots;
	private QuestionCreateHotTopicAdapter questionCreateHotTopicAdapter;

	/**搜索出来的话题*/
	private List<TopicListVO.Topic> topics;
	private ListView topicList;
	private QuestionCreateTopicSearchAdapter questionCreateTopicAdapter;

	/**问答用户id*/
	private int wendaId;
	private View headView;
	/**
	 * The footer carries the submit button. Because it belongs to hotTopicList, it is hidden
	 * whenever search results replace the hot list.
	 */
	private View footView;
	private Button submitBtn;
	private Gson gson;

	/**
	 * Placed after each tag source in getNewTag, and stripped from the end of typed text in
	 * onTextChanged.
	 */
	private static final String SEPARATOR = " ";
	public static final String NEW_LINE = "\n";
	/**
	 * Last non-empty search term. updateTopicData compares results against it and drops them when
	 * it is empty.
	 */
	private String keyStr;//搜索用


	/**
	 * initUI must run before loadHotTopic, because it creates topicHots and the adapter that
	 * updateData fills. An exception is only printed, which can leave the screen partly built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_create_topic);
		try{
			initBackBtn();
			initUI();
			loadHotTopic();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is done when editing finishes; topics change only through list picks and
	 * onTagsChanged.
	 */
	@Override
	public void onEditingFinished() {

	}




	/**
	 * Refuses to submit with an empty topic list and shows a toast instead.
	 */
	class SubmitOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			try {
				//提交问题
				if(questionAddTopicList == null || questionAddTopicList.size() == 0){
					Toast.makeText(QuestionCreateTopicActivity.this, "请选择一个话题", Toast.LENGTH_SHORT).show();
					return;
				}
				submitQuestion();

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onTagsChanged(List<String> tags) {

		//如果话题数量有变化, 则删除的那个
		try {
			// Keeps questionAddTopicList the same length as the editor's tags. If a tag went away,
			// the entry at the first position where tags and entries disagree is dropped. If a tag
			// was typed without being picked from a list, the last entry is removed from the tags
			// list passed in.
			if (tags.size() < questionAddTopicList.size()) {
				// Example: entries [A,B,C] and tags [A,C]. i stops at 1 because "C" differs from
				// "B", so B is removed. With tags [A,B], i reaches 2 and C is removed.
				int i = 0;
				while (i < tags.size() && tags.get(i).equals(questionAddTopicList.get(i).getTopicTitle())) {
					i++;
				}
				questionAddTopicList.remove(i);
			}else if(tags.size() > questionAddTopicList.size()){
				tags.remove(tags.get(tags.size()-1));
			}
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Finds what was typed after the committed tags. A trailing space or newline marks a finished
	 * entry: it is cut off and the rest trimmed, so "abc " becomes "abc". A non-empty term starts
	 * a search and shows the result list. Otherwise, including a lone newline, results are cleared
	 * and the hot list returns.
	 */
	@Override
	public void onTextChanged(String text) {
		String newTagName = getNewTag(text);


		//去掉末尾的空格或换行
		if(!TextUtils.isEmpty(newTagName) && !newTagName.equals(NEW_LINE) && (newTagName.endsWith(NEW_LINE) || newTagName.endsWith(SEPARATOR))){
			newTagName = newTagName.substring(0,newTagName.length()-1).trim();
		}

		if(!TextUtils.isEmpty(newTagName) && !newTagName.equals(NEW_LINE)){
			keyStr = newTagName;
			loadTopics(newTagName);
			hotTopicList.setVisibility(View.GONE);
			topicList.setVisibility(View.VISIBLE);
		}else{
			topics.clear();
			questionCreateTopicAdapter.notifyDataSetChanged();
			hotTopicList.setVisibility(View.VISIBLE);
			topicList.setVisibility(View.GONE);
		}

	}

	/**
	 * 只取用户新打的标签
	 */
	private String getNewTag(String text) {
		// Rebuilds the text the committed tags occupy, each span tag's source followed by a space.
		// Example: tags "A" and "B" give "A B ", so text "A B cat" yields "cat". Text no longer
		// than that prefix means nothing new was typed. String.replace removes every occurrence of
		// the prefix, not only the leading one.
		final StringBuilder tagStringBuilder = new StringBuilder();
		for (TagsEditText.Tag tag : mTagsEditText.getTags()) {

			//只取标签
			if(!tag.isSpan()){
				continue;
			}
			tagStringBuilder.append(tag.getSource());
			tagStringBuilder.append(SEPARATOR);

		}
		if (text.length() <= tagStringBuilder.toString().length()) {
			return "";
		}
		return text.replace(tagStringBuilder.toString(), "");
	}

	private void initUI(){

		// The user id falls back to the stored preference, with 0 when none is saved.
		if(wendaId == 0){
			wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
		}

		gson = new Gson();

		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后..");

		// submitQuestion reads this object without a null check, so the starting intent must carry
		// "questionData".
		questionCreateUpdateVO = (QuestionCreateUpdateVO) getIntent().getSerializableExtra("questionData");


		headView = getLayoutInflater().inflate( R.layout.layout_question_create_topic_head, null);
		footView = getLayoutInflater().inflate( R.layout.layout_question_create_topic_foot, null);

		submitBtn = (Button)footView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new SubmitOnClickListener());


		mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
		mTagsEditText.setHint("请选择/输入话题");
		mTagsEditText.setTagsListener(this);
		mTagsEditText.setTagsWithSpacesEnabled(true);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


		// Created empty here, because the pick handlers and onTagsChanged all read it without null
		// checks.
		questionAddTopicList = new ArrayList<QuestionAddTopicVO.QuestionAddTopic>();

		hotTopicList = (ListView)findViewById(R.id.hotTopicList);
		// Header and footer are added before setAdapter, which older ListView versions require.
		hotTopicList.addHeaderView(headView);
		hotTopicList.addFooterView(footView);
		topicHots = new ArrayList<TopicListVO.Topic>();
		// Each adapter keeps the list instance passed here, so the code mutates these lists in
		// place and calls notifyDataSetChanged rather than replacing them.
		questionCreateHotTopicAdapter = new QuestionCreateHotTopicAdapter(this, topicHots, questionTopicHotAddOnclick);
		hotTopicList.setAdapter(questionCreateHotTopicAdapter);

		topicList = (ListView)findViewById(R.id.topicList);
		topics = new ArrayList<TopicListVO.Topic>();
		questionCreateTopicAdapter = new QuestionCreateTopicSearchAdapter(this, topics, questionTopicAddOnclick);
		topicList.setAdapter(questionCreateTopicAdapter);
	}


	/**
	 * Builds the form for the upload. Optional fields are sent only when non-null. userId and
	 * anonymous go as strings, and the chosen topics go as one JSON string of a QuestionAddTopicVO
	 * wrapper.
	 */
	private void submitQuestion(){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", wendaId + "");
		params.put("title", questionCreateUpdateVO.getCreateTitle());
		if(questionCreateUpdateVO.getCreateContext() != null) {
			params.put("detail", questionCreateUpdateVO.getCreateContext());
		}
		if(questionCreateUpdateVO.getCreateVehicleCode() != null) {
			params.put("vehicleId", questionCreateUpdateVO.getCreateVehicleCode());
		}
		if(questionCreateUpdateVO.getCreateVehicleName() != null) {
			params.put("vehicleName", questionCreateUpdateVO.getCreateVehicleName());
		}
		if(questionCreateUpdateVO.getProductId() != null) {
			params.put("productIds", questionCreateUpdateVO.getProductId());
		}
		params.put("bountyCoin", questionCreateUpdateVO.getCreateCion());
		params.put("bountyCoinMsg", questionCreateUpdateVO.getCreateDate());
		params.put("anonymous", questionCreateUpdateVO.isAnonymous() + "");

		QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
		questionAddTopicVO.setTopics(questionAddTopicList);
		params.put("topics", gson.toJson(questionAddTopicVO));

		// Each image path becomes a File under an indexed key; two paths give images_0 and
		// images_1.
		if(questionCreateUpdateVO.getImgs() != null && questionCreateUpdateVO.getImgs().size() != 0){
			for(int i = 0; i < questionCreateUpdateVO.getImgs().size(); i++){
				params.put("images_" + i, new File(questionCreateUpdateVO.getImgs().get(i)));
			}
		}

		Logger.i(params.toString());

		RestRequest request = new RestRequestBuilder<BaseVO>()
				.method(2)
				.url(ApiConstants.WENDA_QUESTION_CREATE)
				.requestFlag(TAG)
				.clazz(BaseVO.class)
				.params(params)
				.setContext(this)
				.build();

		// onStart disables the button and shows the dialog, and onFinish undoes both, so a second
		// tap cannot submit again while a request is in flight.
		request.uploadFile(new RestCallback<BaseVO>() {
			@Override
			public void onStart() {
				submitBtn.setEnabled(false);
				dialog.show();
			}

			@Override
			public void onSuccess(BaseVO result) {
				if(result.isSuccess()){
					//从商品页面生成问题 返回商品页面
					try {

						UmengUtil.umengMobclick(QuestionCreateTopicActivity.this, questionCreateUpdateVO.getCreateTitle(), "wenda_question_create");

						// From a product page: broadcast, finish this screen, then open
						// AskAndAnswerActivity with the product id and name. Otherwise the class
						// is loaded by name and started, a different action is broadcast, and this
						// screen is not finished.
						if (questionCreateUpdateVO.isFromDetail()) {
							Intent intent2 = new Intent();
							intent2.setAction("velrotia.xmall.wenda.create.from.product");
							sendBroadcast(intent2);
							finish();
							Intent intent = new Intent(QuestionCreateTopicActivity.this,AskAndAnswerActivity.class);
							intent.putExtra("goodsID",questionCreateUpdateVO.getProductId());
							intent.putExtra("productName",questionCreateUpdateVO.getProductName());
							startActivity(intent);
						} else {
							Class activity = Class.forName("net.velrotia.xmall.ui.MainActivity");
							Intent intent = new Intent(QuestionCreateTopicActivity.this, activity);
							startActivity(intent);
							Intent intent2 = new Intent();
							intent2.setAction("velrotia.xmall.wenda.create");
							sendBroadcast(intent2);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}else{
					// A response that reports failure shows the server message, and the screen
					// stays open for another try.
					Toast.makeText(QuestionCreateTopicActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				Toast.makeText(QuestionCreateTopicActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}

			@Override
			public void onFinish(Object... args) {
				//上传请求完成，
				submitBtn.setEnabled(true);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}


	/**
	 *热门话题列表加载
	 */
	private void loadHotTopic(){

		String topicUrl = ApiConstants.WENDA_TOPIC_HOT;

		Map<String, Object> params = new HashMap<String, Object>();
		// userId goes as an int here, whereas submitQuestion sends it as a string.
		params.put("userId", wendaId);

		Logger.i(params.toString());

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
					Toast.makeText(QuestionCreateTopicActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				Toast.makeText(QuestionCreateTopicActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish(Object... args) {

			}
		});
	}

	/**
	 * Appends to topicHots without clearing it. loadHotTopic, called once from onCreate, is its
	 * only caller.
	 */
	private void updateData(TopicListVO.TopicListData data){
		topicHots.addAll(data.getTopics());
		questionCreateHotTopicAdapter.notifyDataSetChanged();
	}


	private QuestionCreateHotTopicAdapter.QuestionTopicAddOnclick questionTopicHotAddOnclick = new QuestionCreateHotTopicAdapter.QuestionTopicAddOnclick() {
		@Override
		public void addTopicClick(View view, int position) {


			// The cap is five. At five entries a toast is shown and nothing is added. A title
			// already in the list is skipped silently, and the hot topic's id is stored as a
			// string.
			if(questionAddTopicList.size() < 5){

				TopicListVO.Topic topic = topicHots.get(position);

				//添加的就不能再添加了
				boolean flag = false;
				for(int i = 0; i < questionAddTopicList.size(); i++){
					if(questionAddTopicList.get(i).getTopicTitle().equals(topic.getTopicTitle())){
						flag = true;
						break;
					}
				}

				if(!flag) {
					QuestionAddTopicVO.QuestionAddTopic questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
					questionAddTopic.setId(topicHots.get(position).getId() + "");
					questionAddTopic.setTopicTitle(topicHots.get(position).getTopicTitle());
					questionAddTopicList.add(questionAddTopic);
					mTagsEditText.setText(questionAddTopic.getTopicTitle());
				}

			}else{
				Toast.makeText(QuestionCreateTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
				return;
			}

		}
	};


	/**
	 * 话题搜索运行中显示出来
	 * @param topicTitle 话题搜索条件
	 */
	private void loadTopics(String topicTitle){

		// Called for each change of typed term. The reply is handled by updateTopicData against
		// keyStr as it stands when the reply arrives, not the term that was sent.
		String topicUrl = ApiConstants.WENDA_TOPIC_SEARCH;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", wendaId);
		params.put("topicTitle", topicTitle);

		RestRequest request = new RestRequest.Builder<TopicListVO>().url(topicUrl).method(2)
				.clazz(TopicListVO.class)
				.params(params).flag(TAG)
				.setContext(this).build();

		Logger.i(params.toString());
		request.request(new RestCallback<TopicListVO>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(TopicListVO vo) {
				if (vo.isSuccess()) {
					try {
						updateTopicData(vo.getData());
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {
					Toast.makeText(QuestionCreateTopicActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				Toast.makeText(QuestionCreateTopicActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish(Object... args) {

			}
		});
	}


	/**
	 * When no result title equals keyStr exactly, a topic with a null id and keyStr as its title
	 * goes first, so the typed term can be picked as a new topic. Example: keyStr "brakes" with
	 * results ["brake pads"] gives ["brakes","brake pads"]. A null topic list is treated as empty.
	 */
	private void updateTopicData(TopicListVO.TopicListData data){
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

		// Results are applied only while a term is present, so the list is not refilled after the
		// user has cleared the text.
		if(!TextUtils.isEmpty(keyStr)) {
			topics.clear();
			topics.addAll(tempTopics);
			questionCreateTopicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 搜索选择话题处理
	 */
	private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick(){

		@Override
		public void addTopicClick(View view, int position) {

			// Rows with an empty title are ignored.
			if (TextUtils.isEmpty(topics.get(position).getTopicTitle())) {
				return;
			}

			if(questionAddTopicList.size() < 5){

				//添加话题处理 添加过的就不能添加了
				boolean flag = false;
				for(int i = 0; i < questionAddTopicList.size(); i++){
					if(questionAddTopicList.get(i).getTopicTitle().equals(topics.get(position).getTopicTitle())){
						flag = true;
						break;
					}
				}

				if(!flag){
					QuestionAddTopicVO.QuestionAddTopic questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
					// A null id, as on the typed term inserted by updateTopicData, is stored as an
					// empty string.
					if(topics.get(position).getId() == null){
						questionAddTopic.setId("");
					}else {
						questionAddTopic.setId(topics.get(position).getId() + "");
					}
					questionAddTopic.setTopicTitle(topics.get(position).getTopicTitle());
					questionAddTopicList.add(questionAddTopic);
					mTagsEditText.setText(questionAddTopic.getTopicTitle());
				}



			}else{
				Toast.makeText(QuestionCreateTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};

}
