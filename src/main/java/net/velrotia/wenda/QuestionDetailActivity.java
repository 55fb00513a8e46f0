/*
 * Shows one question with its header, body blocks, topic tags and a paged list of answers, and
 * handles voting, following, reporting and a right-side drawer menu. onCreate wires the views in
 * initUI and then calls loadData. loadData requests a page and passes the result to updateData,
 * which builds the header only while isFrist is true and then appends answers. The bottom-of-list
 * listener, the two sort buttons and a successful answer result call loadData again, coordinated
 * through the shared pageNo, descByType and isFrist fields. The vote, follow and report requests
 * share one ProgressDialog and change only local view state and the cached question.
 */
package net.velrotia.wenda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionDetailAdapter;
import net.velrotia.wenda.adapter.QuestionDetailMenuAdapter;
import net.velrotia.wenda.bean.QuestionDetailTopicsVO;
import net.velrotia.wenda.bean.QuestionHeadVO;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.ImageLoadHeaderUtil;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionContentVO;
import net.velrotia.wenda.vo.QuestionDetailVO;
import net.velrotia.wenda.vo.QuestionFocusVO;
import net.velrotia.wenda.vo.QuestionMenuVO;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.wenda.widget.QueestionHtmlImageGetter;

/**
 * Holds the latest question and permissions from the server, plus the answers list that the list
 * adapter renders. Click listeners and network callbacks read and change that state.
 */
public class QuestionDetailActivity extends BaseActivity {
    private static final String TAG = "QuestionDetailActivity";
    private DropDownListView questionDetailList;
    private QuestionDetailAdapter questionDetailAdapter;

    private View headView;

    private CircleImageView masterImg;
    private TextView masterNameText;
    private TextView masterLevelText;
    private TagFlowLayout topicFlowLayout;
    private LayoutInflater mInflater;
    private TextView titleText;
    private TextView questionFollowText;
    private TextView questionBrowseText;
    private TextView questionLastAnswerDateText;
    private TextView numAnswerText;
    private TextView questionUpSizeText;
    private TextView questionDownSizeText;
    private ImageView questionUpImg;
    private ImageView questionDownImg;
    private TextView questionDateText;
    private LinearLayout contextLayout;
    private View headLineView;

    private DrawerLayout questionDetailDrawer;
    private QuestionDetailMenuAdapter questionDetailMenuAdapter;
    private ListView questionMenuList;

    private LinearLayout loadingLinearLayout;
    private LinearLayout loadingLayout;

    private ImageView offerImg;
    private TextView offerText;
    private ImageButton menuBtn;
    private ProgressDialog dialog;

    private View layoutDialog;
    private LinearLayout answerLayout;

    private LinearLayout followQuestionBtn;
    private TextView followText;
    private ImageView followImg;
    private LinearLayout userLayout;
    /**
     * This is the same list object handed to QuestionDetailAdapter. updateData clears and appends
     * to it in place, and answerUpOrDown indexes it by adapter position.
     */
    private List<QuestionDetailVO.Answer> answers;
    /**
     * Sent as the userId parameter of every request. The field starts at 0, so initUI reads it
     * from the "wendaId" preference on each create.
     */
    private int wendaId;
    private Gson gson;
    /**
     * Tag items for the header flow layout: an optional vehicle entry first, then one entry per
     * topic. The tag adapter and the tag click listener both index this list, so they must see the
     * same order.
     */
    private List<QuestionHeadVO> questionHeadVOs;
    /**
     * Replaced on every page load, so handlers that read it at click time see the most recent
     * page's data.
     */
    private QuestionDetailVO.Question question;
    private QuestionDetailVO.PermissionQuestion permission;
    /**
     * Parallel to menuStrs: getMenuData pairs them by index, so both arrays must keep the same
     * length and order. Index 1 is the follow entry whose title is switched between follow and
     * unfollow, and the drawer click handler dispatches on positions 0 to 5.
     */
    private int[] menuImgs = {R.drawable.icon_question_menu_back, R.drawable.icon_question_menu_follow,
            R.drawable.icon_question_menu_edit, R.drawable.icon_question_menu_topic_edit, R.drawable.icon_question_invite, R.drawable.icon_question_menu_report};
    private int[] menuStrs = {R.string.question_detail_menu_back, R.string.question_detail_menu_follow, R.string.question_detail_edit_str,
            R.string.question_detail_edit_topic, R.string.question_detail_invite, R.string.question_detail_menu_report};
    /**
     * Read from the "questionId" intent extra, defaulting to 0. It is formatted into the detail,
     * vote, follow and report URLs.
     */
    private Integer questionId;
    /**
     * Next page to request. It is reset to 1 on a sort change or after a successful answer, and
     * incremented after each page is applied. On page 1 the answers list is cleared before
     * appending.
     */
    private Integer pageNo = 1;
    private String blankStr;
    /**
     * These two values double as indices into buttons: 0 is the vote-sorted button and 1 is the
     * date-sorted button. QuestionDetailRequest relies on this when it selects
     * buttons[descByType].
     */
    private int QUESTION_BY_AGREE = 0;
    private int QUESTION_BY_DATE = 1;
    /**
     * Selects which detail URL loadData formats. It starts at QUESTION_BY_AGREE in initUI.
     */
    private int descByType;

    private Button[] buttons;
    /**
     * Index of the currently selected sort button, kept so the tab click can deselect it before
     * selecting the new one.
     */
    private int currentTabIndex = 0;
    /**
     * True until the first page has been applied. While true, loadData shows the full-screen
     * loading views and updateData rebuilds the whole header. onActivityResult sets it back to
     * true to force a full rebuild.
     */
    private boolean isFrist = true;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        // Order matters here: loadData reads questionId, wendaId, buttons and the loading views,
        // and all of these are set up in initUI.
        initBackBtn();
        initUI();
        loadData();
    }

    private void initUI() {
        // The int field is still 0 on first use, so the stored preference is always consulted
        // here.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(QuestionDetailActivity.this, "wendaId", 0);
        }
        questionHeadVOs = new ArrayList<>();
        gson = new Gson();

        mInflater = LayoutInflater.from(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Prefixed to the title when the question has a bounty.
        blankStr = getString(R.string.question_new_list_blank);

        answers = new ArrayList<>();
        questionId = getIntent().getIntExtra("questionId", 0);
        buttons = new Button[2];
        //问答详情列表
        questionDetailList = (DropDownListView) findViewById(R.id.questionDetailList);
        // The header is inflated without a parent and added as a list header. Every head field
        // below comes from this view, not from the activity layout.
        headView = getLayoutInflater().inflate(R.layout.layout_question_detail_head, null);
        masterImg = (CircleImageView) headView.findViewById(R.id.masterImg);
        titleText = (TextView) headView.findViewById(R.id.titleText);
        masterNameText = (TextView) headView.findViewById(R.id.masterNameText);
        masterLevelText = (TextView) headView.findViewById(R.id.masterLevelText);
        questionDateText = (TextView) headView.findViewById(R.id.questionDateText);
        questionFollowText = (TextView) headView.findViewById(R.id.questionFollowText);
        questionBrowseText = (TextView) headView.findViewById(R.id.questionBrowseText);
        questionLastAnswerDateText = (TextView) headView.findViewById(R.id.questionLastAnswerDateText);
        questionUpSizeText = (TextView) headView.findViewById(R.id.questionUpSizeText);
        questionDownSizeText = (TextView) headView.findViewById(R.id.questionDownSizeText);
        userLayout = (LinearLayout) headView.findViewById(R.id.userLayout);
        questionUpSizeText.setOnClickListener(new QuestionDetailLikeTextOnClickListener());
        questionDownSizeText.setOnClickListener(new QuestionDetailLikeTextOnClickListener());

        topicFlowLayout = (TagFlowLayout) headView.findViewById(R.id.topicFlowLayout);

        contextLayout = (LinearLayout) headView.findViewById(R.id.contextLayout);
        headLineView = headView.findViewById(R.id.headLineView);

        numAnswerText = (TextView) headView.findViewById(R.id.numAnswerText);

        questionUpImg = (ImageView) headView.findViewById(R.id.questionUpImg);
        questionDownImg = (ImageView) headView.findViewById(R.id.questionDownImg);
        questionUpImg.setOnClickListener(new QuestionDetailLikeOnClickListener());
        questionDownImg.setOnClickListener(new QuestionDetailLikeOnClickListener());


        offerImg = (ImageView) headView.findViewById(R.id.offerImg);
        offerText = (TextView) headView.findViewById(R.id.offerText);

        buttons[0] = (Button) headView.findViewById(R.id.answerByVoteBtn);
        buttons[0].setOnClickListener(new QuestionDetailRequest());
        buttons[1] = (Button) headView.findViewById(R.id.answerByDateBtn);
        buttons[1].setOnClickListener(new QuestionDetailRequest());

        // The default sort is by votes, with the matching button shown as selected and
        // currentTabIndex left at 0.
        descByType = QUESTION_BY_AGREE;
        buttons[0].setSelected(true);

        questionDetailList.addHeaderView(headView);

        // The adapter reports answer vote taps through questionLikeOnclick, which forwards them to
        // answerUpOrDown.
        questionDetailAdapter = new QuestionDetailAdapter(QuestionDetailActivity.this, answers, questionLikeOnclick);

        questionDetailList.setAdapter(questionDetailAdapter);
        questionDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(position + "--");
                try {
                    Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerListActivity.class);
                    // List positions include the header view added above, so position 1 is answer
                    // 0. Any failure to resolve the item, such as a tap on the header, is caught
                    // and only printed.
                    intent.putExtra("answerId", String.valueOf(questionDetailAdapter.getItem(position - 1).getId()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //右边菜单listview
        questionDetailDrawer = (DrawerLayout) findViewById(R.id.questionDetailDrawer);
        // The drawer menu is built from the two parallel resource arrays. Its item 1 title is
        // later switched between follow and unfollow.
        questionDetailMenuAdapter = new QuestionDetailMenuAdapter(QuestionDetailActivity.this, getMenuData());
        questionMenuList = (ListView) findViewById(R.id.questionMenuList);
        questionMenuList.setAdapter(questionDetailMenuAdapter);
        questionMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回
                if (position == 0) {
                    // The main screen is loaded by class name through reflection, so a missing
                    // class ends up in the catch block instead of stopping the app.
                    try {
                        Class c = Class.forName("net.velrotia.xmall.ui.MainActivity");
                        Intent intent = new Intent(QuestionDetailActivity.this, c);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //关注问题
                } else if (position == 1) {
                    if (question != null) {
                        //查询关注状态 未关注发起关注操作
                        if (question.getIsFocused() == 0) {
                            // The cached isFocused value picks the URL here: 0 sends a follow
                            // request and 1 sends an unfollow request. followQuestion flips the
                            // cached value on success.
                            followQuestion(String.format(ApiConstants.WENDA_QUESTION_FOLLOW, questionId));
                            //查询关注状态 已关注发起取消关注操作
                        } else if (question.getIsFocused() == 1) {
                            followQuestion(String.format(ApiConstants.WENDA_QUESTION_UNFOLLOW, questionId));
                        }

                    }

                } else if (position == 2) {
                    if (question != null) {
                        Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerActivity.class);
                        intent.putExtra("questionTitle", question.getTitle());
                        intent.putExtra("questionId", String.valueOf(question.getId()));
                        // Request code 1. onActivityResult ignores the code and reloads only when
                        // the returned data carries answerIsSuccess.
                        startActivityForResult(intent, 1);
                    }
                    //编辑话题标签
                } else if (position == 3) {
                    try {
                        // permission is only set by updateData, together with question, so
                        // question is non-null whenever this branch passes the null check. Without
                        // permission, the tap does nothing.
                        if (permission != null) {
                            if (permission.isQuestionEdit()) {
                                QuestionDetailTopicsVO vo = new QuestionDetailTopicsVO();
                                vo.setTopicsList(question.getTopics());
                                vo.setQuestionId(String.valueOf(question.getId()));
                                Intent intent = new Intent(QuestionDetailActivity.this, QuestionDetailEditTopicActivity.class);
                                intent.putExtra("topics", vo);
                                startActivityForResult(intent, 1);
                                questionDetailDrawer.closeDrawers();
                            } else {
                                // When editing isn't allowed, the server-supplied explanation is
                                // shown instead of opening the editor.
                                Toast.makeText(QuestionDetailActivity.this, permission.getQuestionEditContent(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转到邀请回答页面
                } else if (position == 4) {
                    if (question != null) {
                        Intent intent = new Intent(QuestionDetailActivity.this, QuestionDetailInviteActivity.class);
                        intent.putExtra("questionId", String.valueOf(question.getId()));
                        startActivity(intent);
                    }
                    //举报
                } else if (position == 5) {
                    if (question != null) {
                        dialogReport();
                    }
                }
            }
        });

        loadingLinearLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        // Reached for pages after the first. loadData uses the current pageNo, and updateData
        // advances it, so each call asks for the next page in the current sort order.
        questionDetailList.setOnBottomListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu drawer opens from the end edge; onKeyDown closes it on back.
                questionDetailDrawer.openDrawer(Gravity.END);
            }
        });
        //底部布局
        answerLayout = (LinearLayout) findViewById(R.id.answerLayout);
        followQuestionBtn = (LinearLayout) findViewById(R.id.followQuestionBtn);
        followText = (TextView) findViewById(R.id.followText);
        followImg = (ImageView) findViewById(R.id.followImg);
    }


    /**
     * @Description 举报对话框
     */
    private void dialogReport() {
        //布局对象的实例化
        layoutDialog = LayoutInflater.from(this).inflate(R.layout.layout_question_detail_report, null);
        // Holds the report reason. Confirm only goes ahead when its text is non-empty.
        final EditText cancelExcuse = (EditText) layoutDialog.findViewById(R.id.reportText);
        //对话框对象实例化
        final Dialog dialogNum = new AlertDialog.Builder(QuestionDetailActivity.this).create();
        // A single InputMethodManager toggles the soft keyboard when the dialog opens and again on
        // confirm or cancel.
        final InputMethodManager m = (InputMethodManager) cancelExcuse.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //确认按钮响应
        Button cancelBtn = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and shows a toast. Otherwise the dialog is
                // dismissed and the reason is posted.
                if (cancelExcuse.getText() != null && !cancelExcuse.getText().toString().equals("")) {
                    dialogNum.dismiss();
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    reportPost(cancelExcuse.getText().toString());
                } else {
                    Toast.makeText(QuestionDetailActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //取消按钮响应
        Button inviteBtn = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNum.dismiss();
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The custom layout is set on the window after show(), once AlertDialog has created its
        // own content, so the report layout replaces that content.
        dialogNum.show();
        dialogNum.getWindow().setContentView(layoutDialog);
        // 允许对话框中的输入框获得焦点并弹出软键盘
        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogNum.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Toggles the soft keyboard so that it appears together with the dialog.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * @param text 举报理由
     * @description 举报问题响应方法
     */
    private void reportPost(String text) {

        // The report goes to the question-specific URL with the reporting user and the entered
        // reason.
        String uri = String.format(ApiConstants.WENDA_QUESTION_REPORT, questionId);

        Map<String, Object> params = new HashMap();
        params.put("userId", wendaId);
        params.put("reason", text);
        RestRequest restRequest = new RestRequest.Builder().url(uri).method(2).params(params).clazz(
                BaseVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO object) {
                // The server message is shown whatever its success flag, so the user sees both
                // confirmations and rejections.
                Toast.makeText(QuestionDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // onFinish dismisses the shared progress dialog only if it is showing, because the
                // same dialog serves several request types.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private List<QuestionMenuVO> getMenuData() {
        List<QuestionMenuVO> menuVOs = new ArrayList<>();
        // Loops over menuImgs.length and indexes menuStrs with the same i, so a shorter menuStrs
        // would throw here.
        for (int i = 0; i < menuImgs.length; i++) {
            QuestionMenuVO vo = new QuestionMenuVO();
            vo.setImg(menuImgs[i]);
            vo.setTitle(menuStrs[i]);
            menuVOs.add(vo);
        }
        return menuVOs;
    }

    private void loadData() {
        String currentUrl = "";
        // If descByType matched neither constant, currentUrl would stay empty. Both sort buttons
        // only ever set one of the two values.
        if (descByType == QUESTION_BY_AGREE) {
            currentUrl = ApiConstants.WENDA_QUESTION_DETAIL_BY_AGREE;
        } else if (descByType == QUESTION_BY_DATE) {
            currentUrl = ApiConstants.WENDA_QUESTION_DETAIL_BY_DATE;
        }
        // The detail URL contains the question id, and paging goes through the pageNo parameter.
        // For example, after one page has loaded, pageNo is 2 and the bottom listener asks for
        // page 2.
        String uri = String.format(currentUrl, questionId);

        Map<String, Object> params = new HashMap();
        params.put("userId", wendaId);
        params.put("pageNo", pageNo);
        RestRequest restRequest = new RestRequest.Builder().url(uri).method(2).params(params).clazz(
                QuestionDetailVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<QuestionDetailVO>() {
            @Override
            public void onStart() {
                // Only the first load swaps the list for the full-screen loading views. Later
                // pages keep the list visible while loading.
                if (isFrist) {
                    loadingLinearLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    questionDetailList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(QuestionDetailVO object) {
                if (object.isSuccess()) {
                    // The list is GONE only after a first-load onStart, so this restores the list
                    // exactly once per full load.
                    if (questionDetailList.getVisibility() == View.GONE) {
                        loadingLinearLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        questionDetailList.setVisibility(View.VISIBLE);
                    }
                    // Any exception while applying the page is caught and printed. That leaves
                    // whatever parts of the header and list were already updated, and pageNo is
                    // not advanced.
                    try {
                        updateData(object.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(QuestionDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // The sort buttons are re-enabled on success, failure and server error alike,
                // which undoes the disabling in QuestionDetailRequest.
                buttons[0].setEnabled(true);
                buttons[1].setEnabled(true);
                questionDetailList.onBottomComplete();
            }
        });

    }

    /**
     * @description 更新问题和回答列表
     * @param questionDetail 问题详情数据
     */
    private void updateData(QuestionDetailVO.QuestionDetail questionDetail) {
        // Permissions and question are replaced on every page, so menu checks and click handlers
        // use the newest values.
        permission = questionDetail.getPermissions();
        question = questionDetail.getQuestion();
        //如果是第一次访问此页面 加载头布局及底部主要内容 否则只需刷新问题答案列表
        if (isFrist) {
            // A bounty of 0 hides the offer icon and text. Any other value shows the coin count
            // and prefixes the title with blankStr.
            String title = question.getTitle();
            if (question.getBountyCoin() == 0) {
                offerImg.setVisibility(View.GONE);
                offerText.setVisibility(View.GONE);
            } else {
                offerImg.setVisibility(View.VISIBLE);
                offerText.setVisibility(View.VISIBLE);
                offerText.setText(String.valueOf(question.getBountyCoin()));
                title = blankStr + title;
            }
            // These listeners are attached only here, after question is assigned, so their
            // handlers can read question without a null check.
            answerLayout.setOnClickListener(new QuestionBtnOnClickListener());
            followQuestionBtn.setOnClickListener(new QuestionBtnOnClickListener());

            titleText.setText(title);

            // The question body is a JSON string decoded by Gson into typed blocks. A null or
            // empty result leaves contextLayout empty.
            List<QuestionContentVO> datas = (List<QuestionContentVO>) gson.fromJson(question.getDetail(), new TypeToken<List<QuestionContentVO>>() {
            }.getType());
            // Clearing first keeps a forced rebuild from onActivityResult from stacking a second
            // copy of the body.
            contextLayout.removeAllViews();

            if (datas != null && datas.size() != 0) {
                for (int i = 0; i < datas.size(); i++) {
                    final QuestionContentVO questionContentVO = datas.get(i);
                    //是否为商品卡
                    if ("product".equals(questionContentVO.getType())) {
                        // Block types "product", "text" and "img" are rendered in order. Any other
                        // type is skipped without adding a view.
                        View inflate = getLayoutInflater().inflate(R.layout.layout_question_product, null);
                        ImageView questionProductImg = (ImageView) inflate.findViewById(R.id.questionProductImg);
                        TextView questionProductNameText = (TextView) inflate.findViewById(R.id.questionProductNameText);
                        imageLoader.displayImage(questionContentVO.getThumbnailImageUrl(), questionProductImg, ImageLoadUtil.options);
                        questionProductNameText.setText(questionContentVO.getName());
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The product screen is loaded by class name; its id is passed
                                    // as the "goodsID" string extra.
                                    Class c = Class.forName("net.velrotia.xmall.ui.product.ProductDetailActivity");
                                    Intent intent = new Intent(QuestionDetailActivity.this, c);
                                    intent.putExtra("goodsID", String.valueOf(questionContentVO.getId()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        contextLayout.addView(inflate);
                    } else if ("text".equals(questionContentVO.getType())) {
                        View inflate = getLayoutInflater().inflate(R.layout.layout_question_detail_text, null);
                        TextView answerText = (TextView) inflate
                                .findViewById(R.id.questionAnswerText);
                        // The HTML content is rendered with QueestionHtmlImageGetter supplying
                        // inline images and no tag handler.
                        answerText.setText(Html.fromHtml(questionContentVO.getContent(),
                                new QueestionHtmlImageGetter(this, answerText), null));
                        contextLayout.addView(inflate);
                    } else if ("img".equals(questionContentVO.getType())) {
                        View inflate = getLayoutInflater().inflate(R.layout.layout_question_detail_img, null);
                        ImageView questionImg = (ImageView) inflate.findViewById(R.id.questionImg);
                        imageLoader.displayImage(questionContentVO.getUrl(), questionImg, ImageLoadUtil.options);
                        questionImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The image pager receives a one-element list holding just
                                    // this image, opened at position 0.
                                    ArrayList<String> imgList = new ArrayList<String>();
                                    imgList.add(questionContentVO.getUrl());
                                    Class c = Class.forName("net.velrotia.xmall.ui.ImagePagerActivity");
                                    Intent intent = new Intent(QuestionDetailActivity.this, c);
                                    intent.putExtra("imgList", imgList);
                                    intent.putExtra("position", 0);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        contextLayout.addView(inflate);
                    }
                }
            }

            // Anonymous flag 0 shows the author's avatar, name and group. Flag 1 hides the avatar
            // and level and shows a fixed anonymous label. Any other value leaves these views
            // unchanged.
            if (question.getAnonymous() == 0) {
                ImageLoader.getInstance().displayImage(questionDetail.getQuestion().getUser().getImage(), masterImg, ImageLoadHeaderUtil.options);
                masterNameText.setText(question.getUser().getUserName());
                masterLevelText.setText(question.getUser().getGroupName());
            } else if (question.getAnonymous() == 1) {
                masterImg.setVisibility(View.GONE);
                masterLevelText.setVisibility(View.GONE);
                masterNameText.setText("匿名用户");
            }

            questionDateText.setText(question.getCreateDateMsg() + "提问");
            questionFollowText.setText(question.getFocusCount() + "人关注");
            questionBrowseText.setText(question.getViewCount() + "人浏览");
            // The last-answer line is only set when a last answer exists. Otherwise it keeps its
            // layout default.
            if (question.getLastAnswer() != null) {
                questionLastAnswerDateText.setText(question.getLastAnswer().getCreateDateMsg() + "更新回答");
            }
            numAnswerText.setText(question.getAnswerCount() + "个回答");

            // The tag list is rebuilt from scratch so a forced rebuild does not duplicate tags.
            questionHeadVOs.clear();

            // The vehicle tag needs both an id and a non-empty name, and it is added first. When
            // present it sits at index 0, ahead of all topics.
            if (question.getVehicleId() != null && !TextUtils.isEmpty(question.getVehicleName())) {
                QuestionHeadVO questionHeadVO = new QuestionHeadVO();
                questionHeadVO.setId(question.getVehicleId());
                questionHeadVO.setName(question.getVehicleName());
                questionHeadVO.setType("vehicle");
                questionHeadVOs.add(questionHeadVO);
            }

            if (question.getTopics() != null && question.getTopics().size() != 0) {
                for (int i = 0; i < question.getTopics().size(); i++) {
                    QuestionHeadVO headVO = new QuestionHeadVO();
                    headVO.setId(String.valueOf(question.getTopics().get(i).getId()));
                    headVO.setName(question.getTopics().get(i).getTopicTitle());
                    headVO.setType("topic");
                    questionHeadVOs.add(headVO);
                }
            }

            // Vehicle names are rendered as HTML and topic titles as plain text. An item of any
            // other type would get a null view.
            topicFlowLayout.setAdapter(new TagAdapter<QuestionHeadVO>(questionHeadVOs) {
                @Override
                public View getView(FlowLayout parent, int position, QuestionHeadVO questionHeadVO) {
                    if (questionHeadVO.getType().equals("vehicle")) {
                        TextView textView = (TextView) mInflater.inflate(R.layout.layout_question_detail_head_vehicle_text, topicFlowLayout, false);
                        textView.setText(Html.fromHtml(questionHeadVO.getName()));
                        return textView;
                    } else if (questionHeadVO.getType().equals("topic")) {
                        TextView textView = (TextView) mInflater.inflate(R.layout.layout_question_detail_head_text, topicFlowLayout, false);
                        textView.setText(questionHeadVO.getName());
                        return textView;
                    } else {
                        return null;
                    }
                }

            });
            topicFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tap position indexes questionHeadVOs directly, relying on the adapter
                    // having been built from the same list in the same order.
                    QuestionHeadVO questionHeadVO = questionHeadVOs.get(position);
                    if (questionHeadVO.getType().equals("vehicle")) {
                        Intent intent = new Intent(QuestionDetailActivity.this, QuestionVehicleDetailActivity.class);
                        intent.putExtra("vehicleId", questionHeadVO.getId());
                        startActivity(intent);
                    } else if (questionHeadVO.getType().equals("topic")) {
                        Intent intent = new Intent(QuestionDetailActivity.this, TopicDetailActivity.class);
                        // The topic id is sent under the "topticId" key.
                        intent.putExtra("topticId", questionHeadVO.getId());
                        startActivity(intent);
                    }
                    return true;
                }
            });

            // 1 selects the up arrow, -1 selects the down arrow, and 0 clears both. Any other
            // value leaves the current selection as it is.
            int voteValue = question.getVoteValue();
            if (voteValue == 0) {
                questionUpImg.setSelected(false);
                questionDownImg.setSelected(false);
            } else if (voteValue == 1) {
                questionUpImg.setSelected(true);
                questionDownImg.setSelected(false);
            } else if (voteValue == -1) {
                questionUpImg.setSelected(false);
                questionDownImg.setSelected(true);
            }
            // These counts are written only while the header is built. questionUpOrDown later
            // shows its own +1 values without changing question.
            questionUpSizeText.setText(String.valueOf(question.getAgreeCount()));
            questionDownSizeText.setText(String.valueOf(question.getAgainstCount()));

            // The click reads question when tapped, so it opens the author from the most recent
            // page's question.
            userLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionDetailActivity.this, OtherIndexActivity.class);
                    intent.putExtra("userId", String.valueOf(question.getUser().getUserId()));
                    startActivity(intent);
                }
            });
            // From here on, page loads skip the header and only refresh follow state and answers.
            isFrist = false;
        }
        //刷新关注状态
        if (question.getIsFocused() == 0) {
            // Follow state is refreshed on every page. The bottom button and drawer item 1 switch
            // together between follow (0) and unfollow (1) wording.
            followText.setText(R.string.question_detail_menu_follow);
            followText.setTextColor(getResources().getColor(R.color.cor10));
            followImg.setImageResource(R.drawable.icon_question_detail_follow);
            questionDetailMenuAdapter.getData().get(1).setTitle(R.string.question_detail_menu_follow);
        } else if (question.getIsFocused() == 1) {
            followText.setText(R.string.question_detail_menu_un_follow);
            followText.setTextColor(getResources().getColor(R.color.colorPrimary));
            followImg.setImageResource(R.drawable.icon_question_detail_follow_pressed);
            questionDetailMenuAdapter.getData().get(1).setTitle(R.string.question_detail_menu_un_follow);
        }
        questionDetailMenuAdapter.notifyDataSetChanged();
        // Page 1 replaces the answers and later pages append. For example, after a sort change
        // pageNo is 1, so the old answers are cleared before the new page is added.
        if (pageNo == 1) {
            answers.clear();
        }
        answers.addAll(questionDetail.getAnswers());
        // The best-answer id is passed to the adapter only when the server supplies one.
        if (question.getBestAnswerId() != null) {
            questionDetailAdapter.editSelectedId(question.getBestAnswerId());
        }
        questionDetailAdapter.notifyDataSetChanged();
        // The hasNext flag from the server tells the list whether more pages can be requested.
        questionDetailList.setHasMore(questionDetail.isHasNext());
        questionDetailList.onBottomComplete();

        // Advanced only after a page has been fully applied, so a failed request asks for the same
        // page again.
        pageNo++;

        buttons[0].setEnabled(true);
        buttons[1].setEnabled(true);

    }

    public int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open end drawer and consumes the event. Only when the drawer is
        // closed does back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && questionDetailDrawer.isDrawerOpen(Gravity.END)) {
            questionDetailDrawer.closeDrawers();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param v        问题布局中的赞同或反对图片按钮
     * @param api      问题赞同 or 反对的请求地址
     * @param likeType 点赞类型
     * @description 问题点赞和踩
     */
    private void questionUpOrDown(final ImageView v, String api, final String likeType) {
        // The api argument is a question agree or against URL, formatted with questionId.
        String uri = String.format(api, questionId);

        Map<String, Object> params = new HashMap();
        params.put("userId", wendaId);
        RestRequest restRequest = new RestRequest.Builder().url(uri).method(2).params(params).clazz(
                BaseVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO object) {
                if (object.isSuccess()) {
                    // v is the image for the vote just sent, so it becomes the selected arrow.
                    v.setSelected(true);
                    // After a successful vote all four vote listeners are removed. Because initUI
                    // is the only place that sets them, no further question vote can be sent from
                    // this activity instance.
                    questionUpImg.setOnClickListener(null);
                    questionDownImg.setOnClickListener(null);
                    questionUpSizeText.setOnClickListener(null);
                    questionDownSizeText.setOnClickListener(null);
                    if ("agree".equals(likeType)) {
                        // The shown count is the cached count plus one, and question itself is not
                        // updated. For example, with 5 agrees the text becomes 6.
                        int agreeCount = question.getAgreeCount() + 1;
                        questionUpSizeText.setText(String.valueOf(agreeCount));
                    } else if ("against".equals(likeType)) {
                        int againstCount = question.getAgainstCount() + 1;
                        questionDownSizeText.setText(String.valueOf(againstCount));
                    }

                } else {
                    Toast.makeText(QuestionDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * @param index 回答列表索引
     * @param type  点赞类型
     * @description 点赞和踩
     */
    private void answerUpOrDown(final int index, final int type) {
        String currentUrl = "";
        // type 1 chooses the answer agree URL and -1 chooses the against URL.
        if (type == 1) {
            currentUrl = ApiConstants.WENDA_QUESTION_ANSWER_AGREE;
        } else if (type == -1) {
            currentUrl = ApiConstants.WENDA_QUESTION_ANSWER_AGAINST;
        }
        // index is the position reported by the adapter and is used directly into answers.
        String uri = String.format(currentUrl, answers.get(index).getId());

        Map<String, Object> params = new HashMap();
        params.put("userId", wendaId);
        RestRequest restRequest = new RestRequest.Builder().url(uri).method(2).params(params).clazz(
                BaseVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO object) {
                if (object.isSuccess()) {
                    // On success the answer's vote value and matching count are updated in place.
                    // The list then redraws from the changed objects, with no reload.
                    answers.get(index).setVoteValue(type);
                    //点击赞数加一
                    if (type == 1) {
                        answers.get(index).setAgreeCount(answers.get(index).getAgreeCount() + 1);
                        //点击踩的数量加一
                    } else if (type == -1) {
                        answers.get(index).setAgainstCount(answers.get(index).getAgainstCount() + 1);
                    }
                    questionDetailAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QuestionDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Bridges the adapter's vote taps to answerUpOrDown, passing through the position and the vote
     * type.
     */
    private QuestionDetailAdapter.QuestionLikeOnclick questionLikeOnclick = new QuestionDetailAdapter.QuestionLikeOnclick() {
        @Override
        public void likeClick(ImageView buttonView, int position, int type) {
            answerUpOrDown(position, type);
        }
    };

    /**
     * @param uri 关注或取消关注的请求地址
     * @description 问题关注/取消关注
     * @logic 根据当前关注状态修改底部按钮、菜单及问题的关注状态
     */
    private void followQuestion(String uri) {
        Map<String, Object> params = new HashMap();
        params.put("userId", wendaId);
        RestRequest restRequest = new RestRequest.Builder().url(uri).method(2).params(params).clazz(
                QuestionFocusVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<QuestionFocusVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(QuestionFocusVO object) {
                if (object.isSuccess()) {
                    // The cached isFocused decides the new state: 1 becomes 0 with follow wording,
                    // and 0 becomes 1 with unfollow wording. This matches the URL chosen by the
                    // caller from the same value.
                    if (question.getIsFocused() == 1) {
                        followText.setText(R.string.question_detail_menu_follow);
                        followText.setTextColor(getResources().getColor(R.color.cor10));
                        followImg.setImageResource(R.drawable.icon_question_detail_follow);
                        questionDetailMenuAdapter.getData().get(1).setTitle(R.string.question_detail_menu_follow);
                        question.setIsFocused(0);
                    } else if (question.getIsFocused() == 0) {
                        followText.setText(R.string.question_detail_menu_un_follow);
                        followText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        followImg.setImageResource(R.drawable.icon_question_detail_follow_pressed);
                        questionDetailMenuAdapter.getData().get(1).setTitle(R.string.question_detail_menu_un_follow);
                        question.setIsFocused(1);
                    }
                    // The drawer list redraws so that item 1 shows the new title.
                    questionDetailMenuAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QuestionDetailActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 with the answerIsSuccess extra set to true triggers a reload.
        if (resultCode == 0) {
            if (data != null && data.getBooleanExtra("answerIsSuccess", false) == true) {
                if (questionDetailDrawer.isDrawerOpen(Gravity.END)) {
                    questionDetailDrawer.closeDrawers();
                }
                // Resetting isFrist and pageNo makes the next load rebuild the header and replace
                // the answer list from page 1.
                isFrist = true;
                pageNo = 1;
                loadData();
            }
        }
    }

    /**
     * Tapping either vote count does the same as tapping the matching arrow, choosing the request
     * by the view's id.
     */
    class QuestionDetailLikeTextOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.questionUpSizeText) {
                questionUpOrDown(questionUpImg, ApiConstants.WENDA_QUESTION_AGREE, "agree");
            } else if (v.getId() == R.id.questionDownSizeText) {
                questionUpOrDown(questionDownImg, ApiConstants.WENDA_QUESTION_AGAINST, "against");
            }
        }

    }

    /**
     * The arrow listener. It maps questionUpImg to an agree request and questionDownImg to an
     * against request.
     */
    class QuestionDetailLikeOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.questionUpImg) {
                questionUpOrDown(questionUpImg, ApiConstants.WENDA_QUESTION_AGREE, "agree");
            } else if (v.getId() == R.id.questionDownImg) {
                questionUpOrDown(questionDownImg, ApiConstants.WENDA_QUESTION_AGAINST, "against");
            }
        }

    }

    /**
     * Sort tab handler. It sets descByType from the tapped button and reloads from page 1, even if
     * the same tab is tapped again.
     */
    class QuestionDetailRequest implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.answerByDateBtn) {
                descByType = QUESTION_BY_DATE;
            } else if (v.getId() == R.id.answerByVoteBtn) {
                descByType = QUESTION_BY_AGREE;
            }
            // Relies on descByType also being the button index: tapping the date button deselects
            // buttons[0], selects buttons[1] and stores 1.
            buttons[currentTabIndex].setSelected(false);
            buttons[descByType].setSelected(true);
            currentTabIndex = descByType;
            // Page 1 makes updateData clear the current answers before adding the newly sorted
            // ones.
            pageNo = 1;
            loadData();

            // Both sort buttons stay disabled until the page load finishes, whether it succeeds or
            // not.
            buttons[0].setEnabled(false);
            buttons[1].setEnabled(false);
        }

    }


    /**
     * Handles the bottom answer and follow buttons. It is attached in updateData, so question is
     * already set.
     */
    class QuestionBtnOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.answerLayout) {
                Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerActivity.class);
                // Opens the answer screen for result; a successful answer makes onActivityResult
                // reload the page.
                intent.putExtra("questionTitle", question.getTitle());
                intent.putExtra("questionId", String.valueOf(question.getId()));
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.followQuestionBtn) {
                //查询关注状态 未关注发起关注操作
                if (question.getIsFocused() == 0) {
                    // Same follow-or-unfollow choice as drawer item 1, based on the cached
                    // isFocused value.
                    followQuestion(String.format(ApiConstants.WENDA_QUESTION_FOLLOW, questionId));
                    //查询关注状态 已关注发起取消关注操作
                } else if (question.getIsFocused() == 1) {
                    followQuestion(String.format(ApiConstants.WENDA_QUESTION_UNFOLLOW, questionId));
                }
            }
        }
    }
}
