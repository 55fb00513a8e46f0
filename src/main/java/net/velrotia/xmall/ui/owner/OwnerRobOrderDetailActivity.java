/*
 * Shows one service demand to a shop owner, lets the owner submit a quote for it, plays the
 * demand's voice note, and counts down the time left to grab it. onCreate wires the views and the
 * quote dialog, then initData loads the demand from the server, and the demand's status decides
 * whether the detail is shown, the user is sent on to GrabInfoActivity, or the screen closes.
 * updataData fills the views, starts audio setup in a background task and posts the first tick to
 * the handler, which reads and rewrites the shared data field once a second. PlayHelper wraps a
 * MediaPlayer and reports its state back through this activity's PlayCallBack methods, which swap
 * the sound icon and animation.
 */
package net.velrotia.xmall.ui.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.RobDetailImageAdapter;
import net.velrotia.xmall.service.PlayCallBack;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.util.GrabUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OwnerRobDetail;

/**
 * Acts as the PlayCallBack for its own PlayHelper, so playback events from the inner player class
 * drive the icon, the animation and the retry logic defined near the bottom.
 */
public class OwnerRobOrderDetailActivity extends BaseActivity implements PlayCallBack {

    /**
     * Simple class name, passed as the request flag for both server calls.
     */
    private static final String TAG = OwnerRobOrderDetailActivity.class.getSimpleName();

    private ImageButton backBtn;
    private ProgressDialog dialog;
    /**
     * Demand being viewed, read from the launching intent; it stays -1 when the extra is absent
     * and is then sent to the server as-is.
     */
    private int demandId;
    private ImageView mediaBtn;
    // 播放时间
    private TextView soundTimeText;
    // 播放语音
    private LinearLayout soundLayout;
    /**
     * Frame animation swapped into mediaBtn while audio plays; the same instance is reused across
     * play and pause.
     */
    private AnimationDrawable soundAnim;
    private RadioButton female;
    private RadioButton male;
    private TextView femaleText;
    /**
     * Format string from resources; updataData fills it with the project name.
     */
    private String carCard;
    private Button robOrderBtn;
    private ImageView typeCodeImg;
    private TextView typeNameText;
    private TextView carNameText;
    private GridView troubleImgs;
    private RelativeLayout acLoding;
    private ScrollView myOrderDetailView;
    private TextView serviceShopNum;
    private TextView serviceTypeNameText;
    private TextView serviceTimeNameText;
    private TextView carLocationNameText;
    private TextView troubleNameText;
    /**
     * Sound attachments of the loaded demand; only the first entry is handed to the player.
     */
    private List<OwnerRobDetail.NeedFile> medias;
    private TextView tv_min_decade;
    private TextView tv_sec_decade;
    /**
     * Demand stored by updataData; the countdown handler reads and decrements its endDate, so it
     * must be set before the first tick message is sent.
     */
    private OwnerRobDetail.OwnerRobDetailData data;
    /**
     * User id from preferences, defaulting to 1, sent as a string memberUserId when quoting.
     */
    private Long userid;
    /**
     * Quote dialog layout, inflated anew on every press of robOrderBtn, so each dialog gets fresh
     * radio buttons and a blank price field.
     */
    private View layoutDialog;

    /**
     * Created on the background thread by InitPlay and read by the sound click listener; it stays
     * null until the task has built it, so earlier clicks do nothing.
     */
    PlayHelper playHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_rob_order_detail);
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 1);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Modal progress shown only while a quote is being submitted; initData uses the inline
        // loading layout instead.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        demandId = getIntent().getIntExtra("demandId", -1);
        soundAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.sound_play);
        mediaBtn = (ImageView) findViewById(R.id.mediaBtn);
        carCard = getResources().getString(R.string.carCard);
        robOrderBtn = (Button) findViewById(R.id.robOrderBtn);

        typeCodeImg = (ImageView) findViewById(R.id.typeCodeImg);
        typeNameText = (TextView) findViewById(R.id.typeNameText);
        carNameText = (TextView) findViewById(R.id.carNameText);

        myOrderDetailView = (ScrollView) findViewById(R.id.myOrderDetailView);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);

        serviceShopNum = (TextView) findViewById(R.id.serviceShopNum);
        serviceTypeNameText = (TextView) findViewById(R.id.serviceTypeNameText);
        serviceTimeNameText = (TextView) findViewById(R.id.serviceTimeNameText);
        carLocationNameText = (TextView) findViewById(R.id.carLocationNameText);
        troubleNameText = (TextView) findViewById(R.id.troubleNameText);
        soundTimeText = (TextView) findViewById(R.id.soundTimeText);
        soundLayout = (LinearLayout) findViewById(R.id.soundLayout);
        troubleImgs = (GridView) findViewById(R.id.troubleImgs);
        tv_min_decade = (TextView) findViewById(R.id.tv_min_decade);
        tv_sec_decade = (TextView) findViewById(R.id.tv_sec_decade);

        robOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press inflates a new layout and reassigns female, male and femaleText, so
                // these fields point at the dialog currently open.
                layoutDialog = LayoutInflater.from(OwnerRobOrderDetailActivity.this).inflate(R.layout.layout_owner_rob_detail, null);
                female = (RadioButton) layoutDialog.findViewById(R.id.female);
                male = (RadioButton) layoutDialog.findViewById(R.id.male);
                femaleText = (TextView) layoutDialog.findViewById(R.id.femaleText);
                // The same listener class is attached to both buttons and unchecks the other one,
                // so the pair acts as a single choice.
                female.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
                male.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
                // Tapping the label text selects female only when it is not already selected.
                femaleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!female.isChecked()) {
                            female.setChecked(true);
                            male.setChecked(false);
                        }
                    }
                });
                final EditText priceEdit = (EditText) layoutDialog.findViewById(R.id.priceEdit);
                final InputMethodManager inputMethodManager = (InputMethodManager) priceEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Phone input type brings up a numeric keypad; characters that keypad allows can
                // still fail the integer parse below.
                priceEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                // A plain AlertDialog whose window content is replaced with layoutDialog once it
                // is shown.
                final Dialog dialogNum = new AlertDialog.Builder(OwnerRobOrderDetailActivity.this).create();

                ((TextView) layoutDialog.findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling closes the dialog and toggles the soft keyboard, matching the
                        // toggle made when the dialog opened.
                        dialogNum.dismiss();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ((TextView) layoutDialog.findViewById(R.id.confirmlBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With male checked, the text must parse as a non-zero int: an empty field
                        // shows the enter-a-quote toast, "12.5" or "abc" throws and shows the
                        // whole-number toast, "0" submits nothing, and "150" calls submitPrice
                        // with 150. With female checked the quote goes out as 0; with neither
                        // checked, confirm does nothing.
                        if (male.isChecked()) {
                            String priceStr = priceEdit.getText().toString().trim();
                            if (priceStr == null || priceStr.equals("")) {
                                Toast.makeText(OwnerRobOrderDetailActivity.this, "请输入报价", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    int price = Integer.parseInt(priceStr);
                                    if (price != 0) {
                                        submitPrice(price, dialogNum, inputMethodManager);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(OwnerRobOrderDetailActivity.this, "请输入整数报价", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (female.isChecked()) {
                            submitPrice(0, dialogNum, inputMethodManager);
                        }
                    }
                });

                // The dialog window is only set up after show(), so setting its content view and
                // flags has to come after this call.
                dialogNum.show();
                dialogNum.getWindow().setContentView(layoutDialog);
                // AlertDialog windows are flagged not focusable by default; clearing these flags
                // lets priceEdit take focus and receive the keyboard.
                dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialogNum.getWindow().getAttributes();
                // Dialog width is 80% of the screen width, for example 1080 px wide gives 864.
                p.width = (int) (d.getWidth() * 0.8);
                dialogNum.getWindow().setAttributes(p);
            }
        });
        // Loads the demand once views and listeners are in place; the result callbacks fill the
        // views found above.
        initData();
    }

    /**
     * Posts the quote for this demand and shop. On a successful response the dialog and keyboard
     * are closed, the user moves on to GrabInfoActivity with the demand id, and this screen
     * finishes; an unsuccessful response shows the server's message and leaves the dialog open for
     * another try.
     */
    public void submitPrice(final int price, final Dialog dialogNum, final InputMethodManager inputMethodManager) {
        // Shown only if hidden; onFinish hides it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // Shop id comes from preferences, with 0 when none is stored.
        int serviceShopId = PreferenceUtil.getInstance(OwnerRobOrderDetailActivity.this).get().getInt("serviceShopId", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("serviceShopId", serviceShopId);
        params.put("demandId", demandId);
        params.put("price", price);
        params.put("memberUserId", String.valueOf(userid));
        new RestRequest.Builder()
                .url("https://www.shop.example/api/owner/demand/member/submit_price.jhtml")
                .method(2)
                .clazz(OwnerRobDetail.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    dialogNum.dismiss();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(OwnerRobOrderDetailActivity.this, GrabInfoActivity.class);
                    intent.putExtra("FROM", "ownerRobOrderDetail");

                    // isFromMessage and isFromNotice come from the base activity; FROM_FROM is
                    // added only when the screen was opened from neither.
                    if (!isFromMessage && !isFromNotice) {
                        intent.putExtra("FROM_FROM", "ownerRobOrder");
                    }
                    // Widened to a long, so GrabInfoActivity receives it as a long extra.
                    intent.putExtra("_GRAB_INFO_ID", (long) demandId);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(OwnerRobOrderDetailActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(OwnerRobOrderDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // Dismisses the progress dialog opened at the start of submitPrice.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the demand detail with viewType 1. onStart hides the scroll view behind the loading
     * layout, and only the status branch that shows the detail brings the scroll view back, so
     * every other outcome either leaves this screen or keeps the loading layout up.
     */
    public void initData() {
        int serviceShopId = PreferenceUtil.getInstance(OwnerRobOrderDetailActivity.this).get().getInt("serviceShopId", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("serviceShopId", serviceShopId);
        params.put("demandId", demandId);
        params.put("viewType", "1");
        Logger.i(params.toString());
        new RestRequest.Builder()
                .url("https://www.shop.example/api/owner/demand/view_member.jhtml")
                .method(2)
                .clazz(OwnerRobDetail.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<OwnerRobDetail>() {

            @Override
            public void onStart() {
                myOrderDetailView.setVisibility(View.GONE);
                acLoding.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(OwnerRobDetail detail) {
                if (detail.isSuccess()) {
                    // An endDate of 0 means no time is left, so the screen closes before any
                    // status check.
                    if (detail.getData().getEndDate() == 0) {
                        Toast.makeText(OwnerRobOrderDetailActivity.this, "该抢单已结束!", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // isUpdate maps the status to a branch code: "1" shows the detail here, "2"
                    // forwards to GrabInfoActivity, "3" reports the demand missing and closes. An
                    // unknown status yields "", matches no branch, and leaves the loading layout
                    // on screen.
                    String update = isUpdate(detail.getData().getStatus());
                    if (update.equals("1")) {
                        myOrderDetailView.setVisibility(View.VISIBLE);
                        acLoding.setVisibility(View.GONE);
                        updataData(detail);
                    } else if (update.equals("2")) {
                        Intent intent = new Intent(OwnerRobOrderDetailActivity.this, GrabInfoActivity.class);
                        intent.putExtra("FROM", "ownerRobOrderDetail");

                        if (!isFromMessage && !isFromNotice) {
                            intent.putExtra("FROM_FROM", "ownerRobOrder");
                        }
                        intent.putExtra("_GRAB_INFO_ID", (long) demandId);
                        startActivity(intent);
                        finish();
                    } else if (update.equals("3")) {
                        Toast.makeText(OwnerRobOrderDetailActivity.this, "该抢单不存在!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A non-success response only shows the message; the loading layout stays
                    // visible.
                    Toast.makeText(OwnerRobOrderDetailActivity.this, detail.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A request failure likewise leaves the loading layout in place.
                Toast.makeText(OwnerRobOrderDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Groups server statuses into three branches for initData: waiting and shopMessaged give "1";
     * ownerMessaged, bidded, cancelShop and success give "2"; cancelOwner and fail give "3";
     * anything else gives an empty string. For example "bidded" returns "2", so the caller jumps
     * to GrabInfoActivity.
     */
    public String isUpdate(String status) {
        String s;
        switch (status) {
            case "waiting":
                s = "1";
                break;
            case "shopMessaged":
                s = "1";
                break;
            case "ownerMessaged":
                s = "2";
                break;
            case "bidded":
                s = "2";
                break;
            case "cancelShop":
                s = "2";
                break;
            case "success":
                s = "2";
                break;
            case "cancelOwner":
                s = "3";
                break;
            case "fail":
                s = "3";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Fills the detail views from the loaded demand, wires the audio and image attachments, and
     * starts the countdown. The data goes into the field first because the handler ticks read it.
     */
    public void updataData(OwnerRobDetail detail) {
        OwnerRobDetail.OwnerRobDetailData data = detail.getData();
        this.data = data;
        //售后类型
        typeCodeImg.setImageDrawable(getResources().getDrawable(GrabUtil.circleRes.get(data.getProjectCode())));
        typeNameText.setText(String.format(carCard, data.getProjectName()));
        //车型
        carNameText.setText(data.getVehicleName());
        //报名店铺
        serviceShopNum.setText(data.getServiceShopNum());
        //服务方式
        serviceTypeNameText.setText(data.getServiceMode());
        //服务时间
        serviceTimeNameText.setText(data.getServiceTime());
        //作业地点
        carLocationNameText.setText(data.getPosAddr());
        troubleNameText.setVisibility(View.VISIBLE);
        troubleNameText.setText(data.getDesInfo());
        // 判断是否有语音
        if (detail.isSound()) {
            soundLayout.setVisibility(View.VISIBLE);
            soundLayout.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (playHelper != null) {
                                                       if (playHelper.isError) {
                                                           Toast.makeText(OwnerRobOrderDetailActivity.this, playHelper.msg, Toast.LENGTH_LONG).show();
                                                       } else {
                                                           playHelper.playOrPause();
                                                           if (playHelper.isError) {
                                                               Toast.makeText(OwnerRobOrderDetailActivity.this, playHelper.msg, Toast.LENGTH_LONG).show();
                                                           }
                                                       }
                                                   }
                                               }
                                           }
            );
            medias = detail.getSoundFiles();
            initPlay();
        } else {
            soundLayout.setVisibility(View.GONE);
        }
        // 判断是否有图像
        if (detail.isImage()) {
            final List<OwnerRobDetail.NeedFile> imageList = detail.getImageFiles();
            troubleImgs.setAdapter(new RobDetailImageAdapter(imageList, this));
            troubleImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<CharSequence> imgList = new ArrayList<CharSequence>();
                    for (OwnerRobDetail.NeedFile needFile : imageList) {
                        imgList.add(needFile.getUrl());
                    }
                    Intent intent = new Intent(OwnerRobOrderDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putCharSequenceArrayListExtra("imgList", imgList);
                    startActivity(intent);
                }
            });
        }
        // Posts the first countdown tick straight away, so the display starts one second below the
        // loaded endDate.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * Only the first sound file is played. Also called from onError on a retry, which builds a
     * fresh PlayHelper that replaces the field.
     */
    private void initPlay() {
        OwnerRobDetail.NeedFile soundFile = medias.get(0);
        new InitPlay().execute(soundFile.getUrl());
    }

    @Override
    public void onDestroy() {
        // Frees the MediaPlayer if the background task has created one.
        if (playHelper != null) {
            playHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Wraps one MediaPlayer for one URL and tracks its state in flags that playOrPause reads to
     * choose between start, resume, restart and pause. Errors set isError and msg, after which
     * getTime, prepare and playOrPause just return msg.
     */
    class PlayHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
        private MediaPlayer player;
        private boolean isError = false;
        private boolean isReady = false;
        private boolean isPlay = false;
        private boolean isPause = false;
        private boolean isPlayComplete = false;
        /**
         * Last error text; empty until something fails.
         */
        private String msg = "";
        private PlayCallBack callBack = null;

        /**
         * Registers this helper for every player event before setting the data source. A bad URL
         * sets the error state and reports onError with retry false, so the activity does not
         * rebuild the player.
         */
        public PlayHelper(String url, PlayCallBack callBack) {
            this.callBack = callBack;
            this.player = new MediaPlayer();
            this.player.setLooping(false);
            this.player.setOnPreparedListener(this);
            this.player.setOnCompletionListener(this);
            this.player.setOnInfoListener(this);
            this.player.setOnSeekCompleteListener(this);
            this.player.setOnErrorListener(this);
            try {
                this.player.setDataSource(OwnerRobOrderDetailActivity.this, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
                isError = true;
                msg = "找不到语音文件，无法播放！";
                if (callBack != null) {
                    callBack.onError(false, msg);
                }
            }
        }

        /**
         * Rounds the duration in milliseconds up to whole seconds: 2300 ms gives 2.3, ceil gives
         * 3, returned as 3'' followed by the seconds suffix.
         */
        public String getTime() {
            if (isError)
                return msg;
            else {
                double l = (double) player.getDuration();
                double time = l / 1000;
                String timeStr = String.valueOf((int) Math.ceil(time));
                return timeStr + "''" + "秒";
            }
        }

        /**
         * Prepares synchronously, which blocks, so InitPlay calls it from its background thread.
         * An IOException turns into the error state with the exception message; an
         * IllegalStateException is caught without setting any error. Returns msg, which is empty
         * on success.
         */
        public String prepare() {
            if (isError)
                return msg;
            else {
                try {
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    isError = true;
                    msg = "准备播放出现错误：" + e.getMessage();
                    if (callBack != null) {
                        callBack.onError(false, msg);
                    }
                } catch (IllegalStateException e) {
                }
                return msg;
            }
        }

        /**
         * Chooses the action from the flags: after completion it restarts, when paused it resumes,
         * when not playing it starts, and when flagged playing and the player confirms it is
         * playing, it pauses. Each start fires onPlay before player.start, while a pause fires
         * onPauseSound after player.pause. Synchronized so overlapping calls cannot interleave the
         * flag updates.
         */
        public synchronized String playOrPause() {
            if (isError)
                return msg;
            else {
                if (isPlayComplete) {
                    isPlay = true;
                    isPlayComplete = false;
                    isPause = false;
                    if (callBack != null) {
                        callBack.onPlay();
                    }
                    player.start();
                } else {
                    if (isPause) {
                        isPause = false;
                        isPlay = true;
                        isPlayComplete = false;
                        if (callBack != null) {
                            callBack.onPlay();
                        }
                        player.start();
                    } else {
                        if (!isPlay) {
                            isPlay = true;
                            isPause = false;
                            isPlayComplete = false;
                            if (callBack != null) {
                                callBack.onPlay();
                            }
                            player.start();
                        } else {
                            // If isPlay is set but the player reports it is not playing, nothing
                            // changes.
                            if (isPlay && player.isPlaying()) {
                                isPlay = false;
                                isPause = true;
                                isPlayComplete = false;
                                player.pause();
                                if (callBack != null) {
                                    callBack.onPauseSound();
                                }
                            }
                        }
                    }
                }
                return msg;
            }
        }

        /**
         * Any exception from release is printed and dropped; this runs from both onDestroy and
         * onError.
         */
        public void release() {
            try {
                this.player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks playback finished so the next playOrPause restarts from the beginning, and tells
         * the activity to reset the icon.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlay = false;
            isPause = false;
            isPlayComplete = true;
            if (callBack != null) {
                callBack.onPlayComplete();
            }
        }

        /**
         * Releases the player and asks the activity to retry through onError with retry true; the
         * activity then runs initPlay, which builds a new helper. Returning false makes
         * MediaPlayer also call onCompletion, resetting the play flags and the icon.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isError = true;
            msg = "播放出现问题，请点击尝试重新播放！";
            if (callBack != null) {
                callBack.onError(true, msg);
            }
            release();
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        /**
         * Computes the same rounded-up seconds as getTime and passes them, with the seconds
         * suffix, to the activity for soundTimeText.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            isReady = true;
            double l = (double) player.getDuration();
            double time = l / 1000;
            String timeStr = String.valueOf((int) Math.ceil(time));
            String msg = timeStr + "''";
            if (callBack != null) {
                callBack.onPrepared(msg + "秒");
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    }

    /**
     * Builds and prepares the player off the UI thread. It assigns playHelper as soon as the
     * helper is constructed, before prepare finishes, and onPostExecute assigns the same object
     * again. A construction error is shown in soundTimeText through runOnUiThread, since views
     * cannot be touched from this thread.
     */
    class InitPlay extends AsyncTask<String, String, PlayHelper> {
        @Override
        protected PlayHelper doInBackground(String... urls) {
            playHelper = new PlayHelper(urls[0], OwnerRobOrderDetailActivity.this);
            if (playHelper.isError) {
                final String msg = String.valueOf(playHelper.msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        soundTimeText.setText(msg);
                    }
                });
            } else {
                playHelper.prepare();
            }
            return playHelper;
        }

        @Override
        protected void onPostExecute(PlayHelper helper) {
            playHelper = helper;
        }
    }

    @Override
    public void onPrepared(String msg) {
        soundTimeText.setText(msg);
    }

    /**
     * Only player errors, which pass retry true, rebuild the player; setup errors pass false and
     * leave things as they are.
     */
    @Override
    public void onError(boolean retry, String msg) {
        if (retry) {
            initPlay();
        }
    }

    /**
     * Swaps the sound icon for the animation and starts it.
     */
    @Override
    public void onPlay() {
        mediaBtn.setImageDrawable(soundAnim);
        soundAnim.start();
    }

    @Override
    public void onPauseSound() {
        soundAnim.stop();
        mediaBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound));
    }

    /**
     * Completion resets the icon the same way as a pause.
     */
    @Override
    public void onPlayComplete() {
        soundAnim.stop();
        mediaBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound));
    }

    /**
     * Drives the countdown: each message 1 reads endDate from data and, while it is above zero,
     * decrements it by one, writes it back, shows it and posts the next tick a second later. With
     * endDate 2, the first tick shows 0:01, the second shows 0:00, and the third sees 0 and posts
     * nothing more. It runs on the thread that created the activity, so it can update views
     * directly.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean isRun = false;
                int time = data.getEndDate();
                if (time > 0) {
                    isRun = true;
                    time -= 1;
                    data.setEndDate(time);
                    updataTime(time);
                }
                if (isRun) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Splits seconds into minutes and seconds, each zero-padded to two digits: 125 gives min 2 and
     * sec 5, shown as 02 and 05; 3725 gives 62 and 05, since minutes are not capped at 59.
     */
    public void updataTime(int time) {
        int sec = time % 60;
        int min = (time - sec) / 60;
        tv_min_decade.setText(min > 9 ? min + "" : "0" + min);
        tv_sec_decade.setText(sec > 9 ? sec + "" : "0" + sec);
    }

    /**
     * Keeps female and male mutually exclusive: checking one unchecks the other, while unchecking
     * one leaves the other as it is.
     */
    class MyRadioGroupOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton == female) {
                if (b == true) {
                    male.setChecked(false);
                }
            } else if (compoundButton == male) {
                if (b == true) {
                    female.setChecked(false);
                }
            }
        }
    }

    /**
     * Back returns to OwnerRobOrderActivity, clearing the activities above it, only when this
     * screen came from a notice or message; from a message it first broadcasts the destroy action.
     * In every case this screen finishes and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromNotice || isFromMessage) {
                if (isFromMessage) {
                    //Broadcast receiver information to destroy the activity
                    Intent destroyIntent = new Intent("velrotia.xmall.message.destroy");
                    sendBroadcast(destroyIntent);
                }
                Intent intent = new Intent(this, OwnerRobOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home button follows the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isFromNotice || isFromMessage) {
                    if (isFromMessage) {
                        //Broadcast receiver information to destroy the activity
                        Intent destroyIntent = new Intent("velrotia.xmall.message.destroy");
                        sendBroadcast(destroyIntent);
                    }
                    Intent intent = new Intent(this, OwnerRobOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
