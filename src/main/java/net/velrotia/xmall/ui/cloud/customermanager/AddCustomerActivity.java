/*
 * Form for creating a customer, then going straight on to adding a vehicle for that customer.
 * Name, gender and phone are required; birthday, area, owner type and notes are optional. Birthday
 * and area come from dialogs and are stored in the UserInfo holder as soon as they are picked; the
 * remaining fields are read into it at commit time. Name and phone can be filled from the contacts
 * picker once READ_CONTACTS is granted. On success the screen returns RESULT_OK, opens
 * AddVehicleActivity with the new customer's id and closes; on failure the server message is shown
 * in a dialog and the form stays open.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.AddCustomerVO;

/**
 * 新客户
 */
public class AddCustomerActivity extends BaseNetActivity {
    /**
     * Request code for the contacts permission, checked in onRequestPermissionsResult; the picker
     * itself uses request code 1.
     */
    private static final int REQUEST_READ_CONTACTS = 0x01;

    @Bind(R.id.btn_gender_man)
    RadioButton btnGenderMan;
    @Bind(R.id.btn_gender_women)
    RadioButton btnGenderWomen;
    @Bind(R.id.tv_select_birthday)
    TextView tvSelectBirthday;
    @Bind(R.id.btn_enterprise)
    RadioButton btnEnterprise;
    @Bind(R.id.btn_personage)
    RadioButton btnPersonage;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone_number)
    EditText etPhone;
    @Bind(R.id.et_notes)
    EditText etNotes;
    @Bind(R.id.btn_pick_contact)
    View btnPickContack;
    @Bind(R.id.icon_pen)
    View imgPen;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    /**
     * Collects birthday and area as soon as they are picked; commit fills in the remaining fields
     * just before sending.
     */
    UserInfo user = new UserInfo();
    /**
     * Created on the first tap of the address field and reused on later taps.
     */
    SelectAddressDialog addressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        ButterKnife.bind(this);
        setTitle("新客户");
        etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pen icon shows only while the notes field is empty.
                imgPen.setVisibility(s.length() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.btn_pick_contact, R.id.tv_select_birthday, R.id.tv_address, R.id.btn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
            case R.id.btn_pick_contact:
                pickContact();
                break;
            case R.id.tv_select_birthday:
                selectBirthday();
                break;
            case R.id.tv_address:
                if (addressDialog == null) {
                    addressDialog = new SelectAddressDialog(this, new SelectAddressDialog.Callback() {
                        @Override
                        public void selectArea(int areaId, String areaName) {
                            // The id is what gets sent; the name only labels the field.
                            user.areaId = areaId;
                            tvAddress.setText(areaName);
                        }
                    });
                }
                addressDialog.show();
                break;
        }
    }

    private void selectBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on 1 January 1990; Calendar months are zero-based, so 0 is January.
        calendar.set(1990, 0, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, hence the +1: year 1990, month 0, day 5
                // becomes "1990-01-05".
                String birthday = String.format(Locale.CHINA,"%s-%02d-%02d", year, month + 1, day);
                tvSelectBirthday.setText(birthday);
                user.birthday = birthday;
            }
        }, year, month, day);
        dialog.show();
    }

    private boolean validateInput() {
        // Checks run in order name, gender, phone, and the first failure returns false, so only
        // one error is shown at a time.
        if (etName.length() < 1) {
            etName.setError("请输入姓名");
            etName.requestFocus();
            return false;
        }
        //性别没默认选中
        if (!btnGenderMan.isChecked() && !btnGenderWomen.isChecked()) {
            showToast("请选择性别");
            return false;
        }
        if (etPhone.length() < 1) {
            etPhone.setError("请输入手机号");
            etPhone.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only for a single granted permission; a denial does nothing further.
        if (requestCode == REQUEST_READ_CONTACTS && permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    private void pickContact() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            // Request code 1 is what onActivityResult matches to read the chosen contact.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // An empty or null cursor leaves the form unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                // The contact id is the key for looking up the phone numbers in a second query.
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{id}, null);

                String phoneNumber = null;
                // Only the first phone number returned is used.
                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                if (name != null) {
                    etName.setText(name);
                }
                if (phoneNumber != null) {
                    // Hyphens and spaces are stripped, so "12-34 56" becomes "123456".
                    etPhone.setText(phoneNumber.replaceAll("-", "").replaceAll(" ", ""));
                }
                cursor.close();
            }
        }
    }

    /**
     * Holds the values to send; fields left null or 0 mark choices the user did not make.
     */
    private class UserInfo {
        String realName;
        String mobile;
        String gender;
        String birthday;
        String description;
        String wx; //微信
        /**
         * Set to "company" or "personal" in commit.
         */
        String ownerType; //personal company
        long areaId;
    }

    private void commit() {
        if (!validateInput()) return;
        user.realName = etName.getText().toString();
        // Validation ensures one gender button is checked, so anything other than man maps to "0".
        user.gender = (btnGenderMan.isChecked() ? "1" : "0");
        user.mobile = etPhone.getText().toString();
        // If neither owner type is checked, ownerType stays null.
        if (btnEnterprise.isChecked() || btnPersonage.isChecked()) {
            user.ownerType = (btnEnterprise.isChecked() ? "company" : "personal");
        }
        if (etNotes.length() > 0) {
            user.description = etNotes.getText().toString();
        }
        Map<String, Object> params = RequestUtil.buildParamsMap("mobile", user.mobile, "realName", user.realName,
                "mobile", user.mobile, "gender", user.gender, "ownerType", user.ownerType, "description", user.description,
                "memberUserId", PreferenceUtil.getInstance(this).getUserId(),
                "serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        // Birthday and area are added only once chosen; areaId stays 0 until an area is picked.
        if (user.birthday != null) {
            params.put("birthday", user.birthday);
        }
        if (user.areaId > 0) {
            params.put("areaId", user.areaId);
        }
        request("https://www.partsmall.example/api/member/owner.jhtml", params, 2, AddCustomerVO.class, new DefaultRestCallback<AddCustomerVO>() {
            @Override
            public void onSuccess(AddCustomerVO vo) {
                if (vo.isSuccess()) {
                    showToast("添加成功！");
                    // Lets the calling screen know a customer was added even though this screen
                    // then opens the vehicle form.
                    setResult(RESULT_OK);
                    Intent intent = new Intent(AddCustomerActivity.this, AddVehicleActivity.class);
                    // The new customer's id from the response is passed on so the vehicle is added
                    // to this customer.
                    intent.putExtra("id", vo.getData().getId());
                    startActivity(intent);
                    finish();
                } else {
                    new AlertDialog.Builder(AddCustomerActivity.this)
                            .setTitle("添加失败")
                            .setMessage(vo.getMsg())
                            .setPositiveButton("确定", null).create().show();
                }
            }

        });
    }

}
