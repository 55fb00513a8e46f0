/*
 * Shows the signed-in user's list of custom phrases from the server and lets the user add, edit or
 * delete them. Each change is sent as its own request, and on success the whole list is fetched
 * again through initData, so the screen never edits the list locally. The phrase list is shared by
 * reference with the list adapter, and one progress dialog is shared by all four requests. Only
 * entries whose flag is "1" can be edited or deleted; every other entry is refused in the row
 * click listener.
 */
package net.velrotia.chaim.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.R;
import net.velrotia.chaim.adapter.ChangyongyuListAdapter;
import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.model.ChangyongyuModel;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestShenzhen;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.vo.BaseShenzhenVO;

public class ChangyongyuEditActivity extends AppCompatActivity {

    private static final String TAG = ChangyongyuEditActivity.class.getSimpleName();

    ImageButton backBtn;
    RelativeLayout toolbar;
    ListView lvChangyongyu;
    TextView tvAddSizeShow;
    LinearLayout llAddChangyongyu;

    /**
     * The adapter receives the changyongyuModels reference in initUI, so the list must be changed
     * in place (clear/addAll) rather than reassigned, or the adapter would keep showing the old
     * list.
     */
    private ChangyongyuListAdapter changyongyuListAdapter;
    private List<ChangyongyuModel> changyongyuModels;

    /**
     * One progress dialog is shared by the fetch, add, edit and delete requests: each shows it in
     * onStart and dismisses it in onFinish only if it is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Read from the launching intent's "mySelfUserName" extra and sent as "TIM_Id" in every
     * request.
     */
    private String mySelfUserName;
    /**
     * Format for the dialog's character counter. For example, 5 typed characters give "<font
     * color='#303F9F'>5</font>/20", so only the number is coloured once passed through
     * Html.fromHtml.
     */
    private String sizeShowTmp = "<font color='#303F9F'>%1$s</font>/20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changyongyu_edit);
        // initUI must run first, because initData's callbacks use the progress dialog, the adapter
        // and the user id that initUI sets up.
        initUI();
        initData();
    }

    private void initUI() {
        changyongyuModels = new ArrayList<>();
        mySelfUserName = getIntent().getStringExtra("mySelfUserName");
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        lvChangyongyu = (ListView) findViewById(R.id.lv_changyongyu);
        tvAddSizeShow = (TextView) findViewById(R.id.tv_add_size_show);
        llAddChangyongyu = (LinearLayout) findViewById(R.id.ll_add_changyongyu);

        // The row click listener is a field initialised at construction, so it already exists when
        // this call passes it to the adapter.
        changyongyuListAdapter = new ChangyongyuListAdapter(this, changyongyuModels, changyongyuClickListener);
        lvChangyongyu.setAdapter(changyongyuListAdapter);

        llAddChangyongyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts every loaded entry, including system defaults that the user
                // cannot touch. With 9 entries the input dialog opens; with 10 only the toast is
                // shown.
                if (changyongyuModels.size() < 10) {
                    showDialog();
                } else {
                    Toast.makeText(ChangyongyuEditActivity.this, "最多10条", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller always gets RESULT_OK with an empty intent, whether the user changed
                // anything or not.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Hardware back returns the same empty RESULT_OK as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    /**
     * Fetches the full phrase list for the user and replaces the shown list. It is called at
     * start-up and again after every successful add, edit or delete.
     */
    private void initData() {
        String url = ApiConstants.URL_GET_CHANGYONGYU;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TIM_Id", mySelfUserName);

        Logger.i(paramMap.toString());
        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>().url(url).method(3).clazz(BaseShenzhenVO.class).paramJSON(paramMap).flag(TAG).setContext(this).
                build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseShenzhenVO baseVO) {
                // Only the result code "10001" updates the list. Any other code leaves the list
                // and the counter as they were, with no message.
                if (TextUtils.equals(baseVO.getResultCode(), "10001")) {
                    // The result content arrives gzip-compressed and is unzipped to a JSON array
                    // before Gson parses it into ChangyongyuModel objects.
                    String result = GZipUtils.unzipString(baseVO.getResultContent());
                    // The list is cleared and refilled in place so the adapter, which holds this
                    // same list, sees the new entries after notifyDataSetChanged.
                    changyongyuModels.clear();
                    Gson gson = new Gson();
                    ArrayList<ChangyongyuModel> src = gson.fromJson(result, new TypeToken<List<ChangyongyuModel>>() {
                    }.getType());
                    changyongyuModels.addAll(src);
                    changyongyuListAdapter.notifyDataSetChanged();
                    // The "+新增(n/10)" label is refreshed only here, so it shows the count from the
                    // last successful fetch. For example, 3 loaded entries give "+新增(3/10)".
                    tvAddSizeShow.setText("+新增(" + changyongyuModels.size() + "/10)");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures only show the exception message; the list keeps its previous content.
                Toast.makeText(ChangyongyuEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    // Input dialog for adding a new phrase
    private void showDialog() {
        // Builds the input dialog for a new phrase; saving it calls addChangyongyu. It shares the
        // layout and the focus set-up with the edit overload below.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_changyongyu_input, null);
        final EditText et_input = (EditText) dialogView.findViewById(R.id.et_input);
        final TextView tv_size = (TextView) dialogView.findViewById(R.id.tv_size);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView save = (TextView) dialogView.findViewById(R.id.tv_save);
        final InputMethodManager inputMethodManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, updating the counter and greying the save label
                // (color999) when the field becomes empty, otherwise color666.
                tv_size.setText(Html.fromHtml(String.format(sizeShowTmp, s.length())));
                if (s.length() == 0) {
                    save.setTextColor(getResources().getColor(R.color.color999));
                } else {
                    save.setTextColor(getResources().getColor(R.color.color666));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog is shown before its window content is replaced, so the custom view set
        // further down takes the place of the AlertDialog's own layout.
        final Dialog dialogNum = new AlertDialog.Builder(this).create();
        dialogNum.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is toggled after dismissing, to close the keyboard that
                // SOFT_INPUT_STATE_VISIBLE opened.
                dialogNum.dismiss();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves the dialog open and sends nothing; the grey save colour is
                // only a visual hint of this.
                if (et_input.length() != 0) {
                    dialogNum.dismiss();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    addChangyongyu(et_input.getText().toString());
                }
            }
        });
        dialogNum.getWindow().setContentView(dialogView);
        // AlertDialog windows can carry these flags, which stop an EditText inside from getting
        // focus and the soft keyboard. Clearing them lets the user type, and the next line asks
        // for the keyboard to open at once.
        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Sends the new phrase text for the user. On result code "10001" it toasts and re-fetches the
     * list through initData; any other code does nothing visible.
     */
    private void addChangyongyu(String content) {
        String url = ApiConstants.URL_ADD_CHANGYONGYU;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TIM_Id", mySelfUserName);
        paramMap.put("CustomText", content);

        Logger.i(paramMap.toString());
        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>().url(url).method(3).clazz(BaseShenzhenVO.class).paramJSON(paramMap).flag(TAG).setContext(this).
                build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseShenzhenVO baseVO) {
                if (TextUtils.equals(baseVO.getResultCode(), "10001")) {
                    Toast.makeText(ChangyongyuEditActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // The new entry's id comes from the server, so the list is reloaded rather
                    // than appended to locally.
                    initData();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ChangyongyuEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Edit variant of the input dialog: it pre-fills the current text and, on save, sends the
     * entry's id with the new text to editChangyongyu.
     */
    private void showDialog(final String id, final String content) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_changyongyu_input, null);
        final EditText et_input = (EditText) dialogView.findViewById(R.id.et_input);
        final TextView tv_size = (TextView) dialogView.findViewById(R.id.tv_size);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView tv_save = (TextView) dialogView.findViewById(R.id.tv_save);
        // setText runs before the TextWatcher is attached, so the watcher does not fire for the
        // pre-filled text. The save colour is therefore set to the non-empty colour here by hand,
        // and the cursor is placed at the end of the text.
        if (!TextUtils.isEmpty(content)) {
            et_input.setText(content);
            et_input.setSelection(content.length());
            tv_save.setTextColor(getResources().getColor(R.color.color666));
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_size.setText(Html.fromHtml(String.format(sizeShowTmp, s.length())));
                if (s.length() == 0) {
                    tv_save.setTextColor(getResources().getColor(R.color.color999));
                } else {
                    tv_save.setTextColor(getResources().getColor(R.color.color666));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Dialog dialogNum = new AlertDialog.Builder(this).create();
        dialogNum.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNum.dismiss();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the add dialog: saving an emptied field does nothing and keeps the
                // dialog open.
                if (et_input.length() != 0) {
                    dialogNum.dismiss();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    editChangyongyu(id, et_input.getText().toString());
                }
            }
        });
        dialogNum.getWindow().setContentView(dialogView);
        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Updates the entry with the given id, sending the user id, the entry id and the new text. On
     * "10001" it reloads the list.
     */
    private void editChangyongyu(String id, String content) {
        String url = ApiConstants.URL_UPDATE_CHANGYONGYU;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TIM_Id", mySelfUserName);
        paramMap.put("Id", id);
        paramMap.put("CustomText", content);

        Logger.i(paramMap.toString());
        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>().url(url).method(3).clazz(BaseShenzhenVO.class).paramJSON(paramMap).flag(TAG).setContext(this).
                build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseShenzhenVO baseVO) {
                if (TextUtils.equals(baseVO.getResultCode(), "10001")) {
                    Toast.makeText(ChangyongyuEditActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                    initData();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ChangyongyuEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles clicks on a row's delete and edit views. The adapter passes the row position and the
     * clicked view, and the view id decides which action runs.
     */
    private ChangyongyuListAdapter.ChangyongyuClickListener changyongyuClickListener = new ChangyongyuListAdapter.ChangyongyuClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            // A null entry, or any flag other than "1" (including a null flag), is treated as a
            // system default and blocked before either action runs.
            if (changyongyuModels.get(position) == null || !TextUtils.equals(changyongyuModels.get(position).getFlag(), "1")) {
                Toast.makeText(ChangyongyuEditActivity.this, "此常用语为系统默认常用语，无法操作！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (v.getId() == R.id.tv_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangyongyuEditActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The id is looked up again when the user confirms, reading the current
                        // list at that position, so the entry is not read when the dialog opens.
                        deleteChangyongyu(changyongyuModels.get(position).getId());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();

            } else if (v.getId() == R.id.tv_edit) {
                // Passes the entry's id and current text so the edit dialog can pre-fill and later
                // send the same id.
                showDialog(changyongyuModels.get(position).getId(), changyongyuModels.get(position).getContent());
            }
        }
    };

    /**
     * Deletes the entry with the given id for the current user. On "10001" it reloads the list,
     * which also refreshes the count label and so frees a slot under the 10-entry limit.
     */
    private void deleteChangyongyu(String id) {
        String url = ApiConstants.URL_DELETE_CHANGYONGYU;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TIM_Id", mySelfUserName);
        paramMap.put("Id", id);

        Logger.i(paramMap.toString());
        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>().url(url).method(3).clazz(BaseShenzhenVO.class).paramJSON(paramMap).flag(TAG).setContext(this).
                build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseShenzhenVO baseVO) {
                if (TextUtils.equals(baseVO.getResultCode(), "10001")) {
                    Toast.makeText(ChangyongyuEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    initData();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ChangyongyuEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
