/*
 * Collects a new question's title, body, vehicle, optional product, up to four compressed photos,
 * coin bounty, time requirement and anonymity, then hands them as one QuestionCreateUpdateVO to
 * QuestionCreateTopicActivity. On creation it reads product extras from the intent and wires the
 * views. It then fires two requests: one for the bounty ranges, which also sets the coin cap
 * maxIconNum, and one for the user's coin balance iconNum. The coin dialog limits the bounty to
 * the smaller of those two numbers, and the time-requirement list is rebuilt from whichever bounty
 * range contains the chosen amount. Vehicle and photos come back through onActivityResult, while
 * the product choice and the finish signal arrive through two broadcast receivers registered in
 * onStart and removed in onDestroy.
 */
package net.velrotia.wenda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.bean.QuestionCreateUpdateVO;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.Image;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.wenda.vo.QuestionCoinBountyVO;
import net.velrotia.wenda.widget.CustomDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 创建提问
 *
 */
public class QuestionCreateActivity extends BaseActivity {
    /**
     * Used as the request flag for both REST calls.
     */
    private static final String TAG = "QuestionCreateActivity";

    /**
     * User id sent with both requests; it is only filled from the preference "wendaId" in initUI,
     * so it stays 0 if that preference is missing.
     */
    private int wendaId;

    /**
     * iconNum holds the coin balance from loadUserData, and maxIconNum holds the upper end of the
     * last bounty range from loadData. Both stay 0 until their request succeeds, which makes the
     * coin cap 0.
     */
    private int iconNum = 0;
    private int maxIconNum = 0;
    private GridView uploadPhotoGridView;
    private TextView createOfferNumText;
    private TextView createDateNumText;

    private RelativeLayout selectVehicleLayout;
    private RelativeLayout createDateLayout;
    private RelativeLayout createCionLayout;
    private EditText questionTitleText;
    private EditText questionContextText;
    private TextView vehicleNameText;
    private CheckBox anonymousCheckBox;
    private TextView anonymousText;
    private UploadPhoneAdapter uploadPhoneAdapter;
    private Button submitBtn;

    /**
     * Rebuilt on each tap of the date row and copied into dates, which showDate reads by index.
     */
    private List<String> dateList;
    private View layoutDialogCion;
    /**
     * Set together from the vehicle picker result and copied into the question only when
     * non-empty.
     */
    private String vehicleCode;
    private String vehicleName;
    /**
     * Handed to the adapter at creation; the grid's add check and the four-photo limit compare
     * against its size.
     */
    private List<PhotoUploadBean> fileList;
    /**
     * Holds the path returned by Image.goToCamera, which is read back in onActivityResult when the
     * camera result carries no URI. Being static, it belongs to the class rather than to this
     * instance.
     */
    private static String cameraedImagePath;


    /**
     * Bounty ranges from loadData. The code relies on their order, since the last entry's end
     * becomes maxIconNum. The date click treats each range as open at its start and closed at its
     * end.
     */
    private List<QuestionCoinBountyVO.CoinBounty> coinBountySet;
    private String[] dates;
    private RelativeLayout productLayout;
    private TextView productNameText;
    private ImageView productSelectImg;
    private ImageView productDeleteImg;
    private QuestionAddProductBroadcastReciever questionAddProductBroadcastReciever;
    /**
     * An empty string and null both mean no product: submit skips an empty productId, and the
     * delete button sets it to "".
     */
    private String productId;
    private String productName;
    /**
     * True when the intent carried a goodsID; the product row then shows the passed name and
     * cannot be opened or cleared by a new search.
     */
    private boolean isFromDetail = false;
    private QuestionCreateOnFinishReciever questionCreateOnFinishReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_create);
        initBackBtn();
        // Intent extras must be read before initUI, which chooses the product row's behaviour from
        // isFromDetail. initUI in turn must run before the two requests because it fills wendaId.
        getParams_2();
        initUI();
        loadData();
        loadUserData();
    }


    /**
     * Takes goodsID and productName only when non-empty, so an empty extra leaves the field null
     * and isFromDetail false. productName is read independently of goodsID.
     */
    private void getParams_2(){
        if (!TextUtils.isEmpty(getIntent().getStringExtra("goodsID"))){
            productId = getIntent().getStringExtra("goodsID");
            isFromDetail = true;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("productName"))){
            productName = getIntent().getStringExtra("productName");

        }
    }

    private void initUI(){

        // wendaId is not assigned anywhere before this point, so it comes from preferences,
        // defaulting to 0.
        if (wendaId==0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }

        uploadPhotoGridView=(GridView)findViewById(R.id.uploadPhotoGridView);
        createOfferNumText=(TextView)findViewById(R.id.createOfferNumText);
        createDateNumText=(TextView)findViewById(R.id.createDateNumText);

        createDateLayout=(RelativeLayout)findViewById(R.id.createDateLayout);
        createCionLayout=(RelativeLayout)findViewById(R.id.createCionLayout);
        // One listener class serves the date, coin, vehicle, product and product-delete rows,
        // dispatching by view id.
        createDateLayout.setOnClickListener(new SelectDateOnClickListener());
        createCionLayout.setOnClickListener(new SelectDateOnClickListener());

        selectVehicleLayout=(RelativeLayout)findViewById(R.id.selectVehicleLayout);
        selectVehicleLayout.setOnClickListener(new SelectDateOnClickListener());


        vehicleNameText=(TextView)findViewById(R.id.vehicleNameText);

        questionTitleText=(EditText)findViewById(R.id.questionTitleText);
        questionContextText=(EditText)findViewById(R.id.questionContextText);
        anonymousCheckBox=(CheckBox)findViewById(R.id.anonymousCheckBox);


        productNameText = (TextView) findViewById(R.id.productNameText);

        anonymousText=(TextView)findViewById(R.id.anonymousText);
        // Tapping the label flips the checkbox, so the text acts as part of the toggle.
        anonymousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(anonymousCheckBox.isChecked()){
                    anonymousCheckBox.setChecked(false);
                }else{
                    anonymousCheckBox.setChecked(true);
                }
            }
        });
        fileList=new ArrayList<PhotoUploadBean>();
        uploadPhoneAdapter=new UploadPhoneAdapter(QuestionCreateActivity.this,fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at the index equal to the photo count, one past the last photo item,
                // opens the source picker; taps on existing photos do nothing here. With four
                // photos already present, the toast is shown instead of the picker.
                if (position == fileList.size()) {
                    if (fileList.size()>=4){
                        Toast.makeText(QuestionCreateActivity.this,"最多只能上传4张",Toast.LENGTH_SHORT).show();
                    }else{
                        showDialog();
                    }
                }
            }
        });

        submitBtn=(Button)findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the only required field and must have at least 10 characters. For
                // example, a 9-character title stops here with a toast, and nothing is started.
                QuestionCreateUpdateVO questionData = new QuestionCreateUpdateVO();
                if(!TextUtils.isEmpty(questionTitleText.getText().toString())){
                    if(questionTitleText.getText().toString().length()<10){
                        Toast.makeText(QuestionCreateActivity.this,"标题不足10个字",Toast.LENGTH_SHORT).show();
                        return ;
                    }else{
                        questionData.setCreateTitle(questionTitleText.getText().toString());
                    }
                }else{
                    Toast.makeText(QuestionCreateActivity.this,"标题不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Optional fields are copied only when non-empty, so blank ones stay unset in the
                // VO. The coin amount and time requirement are sent as the text shown in their
                // rows.
                if (!TextUtils.isEmpty(questionContextText.getText().toString())){
                    questionData.setCreateContext(questionContextText.getText().toString());
                }
                if (!TextUtils.isEmpty(vehicleCode)){
                    questionData.setCreateVehicleCode(vehicleCode);
                }
                if (!TextUtils.isEmpty(vehicleName)){
                    questionData.setCreateVehicleName(vehicleName);
                }
                if (!TextUtils.isEmpty(createOfferNumText.getText().toString())){
                    questionData.setCreateCion(createOfferNumText.getText().toString());
                }
                if (!TextUtils.isEmpty(createDateNumText.getText().toString())){
                    questionData.setCreateDate(createDateNumText.getText().toString());
                }
                if(!TextUtils.isEmpty(productId)){
                    questionData.setProductId(productId);
                }
                // productName and isFromDetail are set unconditionally, so productName may be null
                // after the product was deleted.
                questionData.setProductName(productName);
                questionData.setIsFromDetail(isFromDetail);
                // Only the file paths of the compressed photos are passed on, in the adapter's
                // order.
                if(uploadPhoneAdapter.getData()!=null&&uploadPhoneAdapter.getData().size()!=0){
                    List<String> imgs = new ArrayList<String>();
                    for(int i=0;i<uploadPhoneAdapter.getData().size();i++){
                        imgs.add(uploadPhoneAdapter.getData().get(i).getPhotoPath());
                    }
                    questionData.setImgs(imgs);
                }

                questionData.setIsAnonymous(anonymousCheckBox.isChecked());
                // This screen stays open after starting the topic step;
                // QuestionCreateOnFinishReciever closes it later.
                Intent intent = new Intent(QuestionCreateActivity.this,QuestionCreateTopicActivity.class);
                intent.putExtra("questionData",questionData);
                startActivity(intent);
            }
        });

        productLayout=(RelativeLayout)findViewById(R.id.productLayout);
        productSelectImg=(ImageView)findViewById(R.id.productSelectImg);

        // Coming from a product detail page, the product is fixed: the row gets no click listener
        // and the select arrow is hidden. Otherwise, tapping the row opens product search.
        if (!isFromDetail) {
            productLayout.setOnClickListener(new SelectDateOnClickListener());
        }else{
            productSelectImg.setVisibility(View.GONE);
            productNameText.setText(productName);
        }

        productDeleteImg=(ImageView)findViewById(R.id.productDeleteImg);
        productDeleteImg.setOnClickListener(new SelectDateOnClickListener());





    }



    /**
     * Despite the name, this dispatches clicks for all five rows wired in initUI by comparing view
     * ids.
     */
    class SelectDateOnClickListener implements View.OnClickListener{
        public void onClick(View view) {
            if(view.getId()==R.id.createDateLayout){
                try{
                    // The time options depend on the coin amount, so the current amount is parsed
                    // first. If the row holds no number yet, parsing throws, and the catch shows
                    // the numeric-format toast.
                    int clickOfferNum=Integer.parseInt(createOfferNumText.getText().toString());
                    QuestionCoinBountyVO.CoinBounty coinBounty = null;
                    // With no bounty ranges loaded, no dialog is shown and no message appears.
                    if(coinBountySet!=null&&coinBountySet.size()!=0) {
                        for(int i=0;i<coinBountySet.size();i++){
                            QuestionCoinBountyVO.CoinBounty bounty = coinBountySet.get(i);
                            // Picks the first range with start < amount <= end. For example, with
                            // ranges 0–10 and 10–50, an amount of 10 falls in the first and 11 in
                            // the second, while 0 or an amount above every end matches none.
                            if(clickOfferNum>bounty.getCoinScopeStart()&&clickOfferNum<=bounty.getCoinScopeEnd()){
                                coinBounty = bounty;
                                break;
                            }
                        }
                        // "不限" is always the first option, and a matched range adds its
                        // comma-separated permissions after it. For example, permissions "a,b"
                        // give three options. With no match, only "不限" is offered.
                        dateList = new ArrayList<String>();
                        dateList.add("不限");
                        if(coinBounty!=null){
                            String permissions = coinBounty.getPermissions();
                            String[] split = permissions.split(",");
                            for (int j=0;j<split.length;j++){
                                dateList.add(split[j]);
                            }
                        }
                        dates = dateList.toArray(new String[dateList.size()]);
                        showDate();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(QuestionCreateActivity.this,"悬赏修车币只能为数字格式",Toast.LENGTH_SHORT).show();
                }
            } else if(view.getId()==R.id.createCionLayout){
                showCionDialog();
            } else if(view.getId()==R.id.selectVehicleLayout){
                Intent intent=new Intent(QuestionCreateActivity.this,QuestionVehicleActivity.class);
                // Request code 1 is handled in onActivityResult, which fills the vehicle name and
                // code.
                startActivityForResult(intent,1);
            } else if(view.getId()==R.id.productLayout){
                try {
                    // The search screen is loaded by name at run time, so this class has no
                    // compile-time reference to it. If the class cannot be found, the exception is
                    // only printed and nothing opens.
                    Class<?> search = Class.forName("net.velrotia.xmall.ui.product.SearchActivity");
                    Intent intent = new Intent(QuestionCreateActivity.this,search);
                    intent.putExtra("questionType","question.product");
                    // Request code 4 reaches the default case in onActivityResult; the product
                    // fields are set by QuestionAddProductBroadcastReciever instead.
                    startActivityForResult(intent,4);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view.getId() == R.id.productDeleteImg){
                // Undoes what the product receiver did: shows the select arrow again, restores the
                // placeholder text, and re-attaches the click listener that the receiver removed.
                productDeleteImg.setVisibility(View.GONE);
                productSelectImg.setVisibility(View.VISIBLE);
                productNameText.setText(R.string.question_create_select_product);
                productLayout.setOnClickListener(new SelectDateOnClickListener());
                // productId becomes empty, so submit skips it, while productName becomes null.
                productId = "";
                productName = null;
            }
        }
    }


    /**
     * Shows a custom-layout dialog for the bounty amount, with the current balance on top. An
     * accepted amount is copied into the coin row and the time requirement is reset to "不限",
     * because the earlier choice may not belong to the new amount's range.
     */
    private void showCionDialog(){
        layoutDialogCion = LayoutInflater.from(this).inflate(R.layout.layout_question_create_cion,
                null);
        final Dialog dialogNumCancel = new AlertDialog.Builder(this).create();
        TextView descBigText = (TextView) layoutDialogCion.findViewById(R.id.descBigText);
        final EditText createOfferNumEditText = (EditText) layoutDialogCion.findViewById(R.id.createOfferNumEditText);
        Button positiveButton = (Button) layoutDialogCion.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) layoutDialogCion.findViewById(R.id.negativeButton);
        descBigText.setText("当前修车币余额："+iconNum);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    int clickOfferNum=Integer.parseInt(createOfferNumEditText.getText().toString());
                    // The cap is the smaller of the balance and maxIconNum. For example, balance
                    // 30 and maxIconNum 100 give 30, so 25 is accepted and 50 is not.
                    if(clickOfferNum<=(maxIconNum>iconNum?iconNum:maxIconNum)){
                        createOfferNumText.setText(String.valueOf(clickOfferNum));
                        createDateNumText.setText("不限");
                        dialogNumCancel.dismiss();
                    }else{
                        // On a rejected value, the input is replaced with the cap floored at 0,
                        // and the toast names the cap. With balance 30 and maxIconNum 100,
                        // entering 50 puts 30 back in the field.
                        int maxNumber = (maxIconNum>iconNum?iconNum:maxIconNum)<0?0:(maxIconNum>iconNum?iconNum:maxIconNum);
                        createOfferNumEditText.setText(String.valueOf(maxNumber));
                        Toast.makeText(QuestionCreateActivity.this,"修车币最大输入数量为"+String.valueOf(maxIconNum>iconNum?iconNum:maxIconNum),Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    // Empty or non-numeric input, or a number too large for an int, ends here
                    // because Integer.parseInt throws.
                    Toast.makeText(QuestionCreateActivity.this,"悬赏修车币只能为数字格式",Toast.LENGTH_SHORT).show();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNumCancel.dismiss();
            }
        });
        // show() comes first because the dialog builds its own content when shown; setting the
        // view afterwards replaces that content with the custom layout.
        dialogNumCancel.show();
        dialogNumCancel.getWindow().setContentView(layoutDialogCion);
        // Clearing these flags lets the EditText in the replaced content take focus and raise the
        // keyboard, which AlertDialog otherwise blocks when its own content has no input field.
        dialogNumCancel.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 打开Dialog时调用软件盘
        dialogNumCancel.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The dialog width becomes 80% of the display width, truncated to an int; for example,
        // 1080 px gives 864 px.
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialogNumCancel
                .getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        dialogNumCancel.getWindow().setAttributes(lp);
    }


    private void showDate(){
        // Lists the current dates array and copies the tapped entry into the time row, so the
        // array must be rebuilt before each call, as the date row click does.
        new AlertDialog.Builder(this)
        .setTitle("时间要求")
        .setItems(dates,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                createDateNumText.setText(dates[i]);
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void loadData(){
        final Map<String ,Object> params = new HashMap<>();
        // Posts the user id to fetch the bounty ranges. On success, it stores the list and takes
        // maxIconNum from the last range's end. An empty or missing list throws inside the try and
        // leaves maxIconNum unchanged. A failed flag or request shows the server message or the
        // exception text.
        params.put("userId",wendaId);
        RestRequest<QuestionCoinBountyVO> request = new RestRequest.Builder<QuestionCoinBountyVO>()
                .url(ApiConstants.WENDA_QUESTION_COIN_BOUNTY_SET).method(2).params(params).clazz(QuestionCoinBountyVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        request.request(new RestCallback<QuestionCoinBountyVO>() {
            @Override
            public void onFinish(Object... objects) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QuestionCoinBountyVO data) {
                if(data.isSuccess()){
                    try{
                        coinBountySet = data.getData().getCoinBountySet();
                        maxIconNum = coinBountySet.get(coinBountySet.size()-1).getCoinScopeEnd();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(QuestionCreateActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUserData(){
        // Puts the user id into the info URL and parses the returned coin count into iconNum. A
        // non-numeric or missing value is only printed and leaves iconNum unchanged.
        String url = String.format(ApiConstants.WENDA_MINE_INFO, wendaId);

        RestRequest<MineVO> request = new RestRequest.Builder<MineVO>()
                .url(url).method(1).clazz(MineVO.class)
                .flag(TAG).setContext(this).build();
        request.request(new RestCallback<MineVO>() {
            @Override
            public void onFinish(Object... objects) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MineVO data) {
                if(data.isSuccess()){
                    try{
                        iconNum = Integer.parseInt(data.getData().getUser().getCoins());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(QuestionCreateActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog() {

        // Asks for the photo source. The camera option stores the path Image.goToCamera returns,
        // for use when the result comes back; the album option only opens the album.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("相机", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cameraedImagePath = Image.goToCamera(QuestionCreateActivity.this);

            }
        });
        builder.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(QuestionCreateActivity.this);
            }
        });
        builder.create().show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Photo results go to compress and vehicle results update the vehicle fields; any other
        // request code is ignored.
        switch (requestCode) {
            case 1000:
                if(resultCode != RESULT_OK) return;
                // A result carrying a URI is compressed from that URI; otherwise the picture is
                // read from cameraedImagePath.
                if(data != null && data.getData() != null)
                {
                    Uri uri = data.getData();
                    if(uri != null) {
                        compress(uri.toString(), null);
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }else
                {
                    compress(null, cameraedImagePath);
                }

                break;
            case 1001:
                // A cancelled pick returns early, and a result without a URI adds nothing.
                if(resultCode !=RESULT_OK) return;
                // 在相册返回的情况下，参数不为空
                if (data != null && data.getData() != null) {
                    compress(data.getData().toString(), null);
                }
                break;

            case 1:
                // 取消选择车型时没有返回数据
                if (data == null) break;
                // The picker returns the vehicle code as "id" and the name as "title". A result
                // without a code leaves the earlier choice in place.
                String code = data.getStringExtra("id");
                String name = data.getStringExtra("title");
                if(!TextUtils.isEmpty(code)){
                    vehicleNameText.setText(name);
                    this.vehicleCode = code;
                    this.vehicleName = name;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩图片
     *
     */
    private void compress(final String uriStr, final String path)
    {
        // A URI string takes this branch and a file path takes the other, both with the same size
        // arguments. Each ends by adding one item to the adapter. An empty result is turned into
        // onError, whose toast shows the exception message instead.
        if(!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on the new thread chosen by subscribeOn, so decoding does not block the
                    // UI; observeOn brings the path back to the main thread for the adapter.
                    String imagePath = Image.compressImage(QuestionCreateActivity.this, uriStr, 612f, 816f);
                    if(TextUtils.isEmpty(imagePath)) subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    if(!TextUtils.isEmpty(path)) {
                        File zipImage = new File(path);

                        //需要刷新插入到相册中，否则相册中看不到上传的缩放图片
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(zipImage);
                        intent.setData(uri);
                        QuestionCreateActivity.this.sendBroadcast(intent);

                        // Each photo keeps the compressed file path, which submit later sends, and
                        // a bitmap decoded from it for the grid.
                        PhotoUploadBean dto = new PhotoUploadBean();
                        dto.setPhotoPath(path);
                        dto.setImg(BitmapFactory.decodeFile(path));
                        uploadPhoneAdapter.addItem(dto);

                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(QuestionCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Unlike the URI branch, this branch sends no media scan broadcast, so only images
            // compressed from a URI are announced to the gallery.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // As above, an empty result is reported through onError, so no item is added.
                    String imagePath = Image.compressImage(path, 612f, 816f);
                    if(TextUtils.isEmpty(imagePath)) subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    // Same item shape as the URI branch: the path for submit and the decoded
                    // bitmap for display.
                    PhotoUploadBean dto = new PhotoUploadBean();
                    dto.setPhotoPath(path);
                    dto.setImg(BitmapFactory.decodeFile(path));
                    uploadPhoneAdapter.addItem(dto);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(QuestionCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the chosen product's id and name and shows the delete icon. It also detaches the
     * row's click listener, so no new search can start until the product is deleted.
     */
    public class QuestionAddProductBroadcastReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String productQuestionId = intent.getStringExtra("productQuestionId");
            String productQuestionName = intent.getStringExtra("productQuestionName");
            productNameText.setText(productQuestionName);
            productId = productQuestionId;
            productName = productQuestionName;
            productDeleteImg.setVisibility(View.VISIBLE);
            productSelectImg.setVisibility(View.GONE);
            productLayout.setOnClickListener(null);
        }
    }

    /**
     * Closes this screen when the action it is registered for arrives.
     */
    public class QuestionCreateOnFinishReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            QuestionCreateActivity.this.finish();
        }
    }


    @Override
    public void onStart() {
        // The null checks make each receiver register once per instance, even though onStart runs
        // again whenever the screen returns to the foreground. The receivers stay registered while
        // the screen is stopped, so broadcasts sent while a later screen is in front still reach
        // them.
        if (questionAddProductBroadcastReciever == null) {
        questionAddProductBroadcastReciever = new QuestionAddProductBroadcastReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("velrotia.xmall.wenda.create.product");
        registerAppReceiver(questionAddProductBroadcastReciever,filter);
        }

        if (questionCreateOnFinishReciever == null) {
        //注册问答完成发布完成之后接受广播的广播接收器
        questionCreateOnFinishReciever = new QuestionCreateOnFinishReciever();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("velrotia.xmall.wenda.create.from.product");
        registerAppReceiver(questionCreateOnFinishReciever,filter1);
        }
        super.onStart();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out of these receivers. Earlier versions use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed here, matching their one-time registration in onStart.
        unregisterReceiver(questionAddProductBroadcastReciever);
        unregisterReceiver(questionCreateOnFinishReciever);
        super.onDestroy();
    }
}
