/*
 * Loads the owners of the stored garage, shows them in a list, and filters them on the device as
 * the user types. onCreate shows a progress dialog and calls initData. When the response succeeds,
 * its callback stores the owners in list and calls updataData, which binds the adapter and
 * attaches the search and click listeners, so those listeners exist only after a successful load.
 * Typing fills searchList from list. A row click reads the owner id from searchList when it holds
 * entries, otherwise from list, and opens the owner detail screen with that id.
 */
package net.velrotia.xmall.ui.owner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyOwnersAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MyOwnerVO;

/**
 * 车主页面
 */
public class MyOwnersActivity extends BaseActivity {
    private static final String TAG = MyOwnersActivity.class.getSimpleName();
    private ListView ownerListView;
    private ImageButton backBtn;
    private EditText searchOwnerEdit;
    /**
     * Full owner list from the last successful response; it stays null until initData's request
     * succeeds.
     */
    List<MyOwnerVO.OwnerList> list;
    /**
     * Filtered owners that the adapter shows while a search is in effect; each text change clears
     * and refills this same list rather than replacing it.
     */
    List<MyOwnerVO.OwnerList> searchList;
    private MyOwnersAdapter myOwnersAdapter;
    private ProgressDialog dialog;
    private long garageId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_owners);
        searchOwnerEdit= ((EditText) findViewById(R.id.searchOwnerEdit));
        ownerListView= ((ListView) findViewById(R.id.ownerListView));
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        initData();
        // searchList starts empty, so until the user types, row clicks index into list.
        searchList=new ArrayList<MyOwnerVO.OwnerList>();
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends to searchList, in list order, each owner whose name, mobile or name pinyin contains
     * c. The else-if chain adds an owner at most once even when several fields match. It does not
     * clear searchList, so callers clear it first. Example: with c "13", an owner named "Li" with
     * mobile "13800" fails the name check, matches on mobile, and is added once.
     */
    private void setList(String c){
        // 循环遍历list所有数据，得到三种情况的数据
        for (int j=0;j<list.size();j++){
            // 获得所有数据list对象，每次只循环遍历一个对象
            MyOwnerVO.OwnerList ownerList=list.get(j);
            // 如果车主名字里面有我传入的c
            if(ownerList.getOwnerName().contains(c)){
                // 则把得到的对象添加到searchlist集合里
                searchList.add(ownerList);
            // 如果有车主手机号中有我传入的c
            }else if(ownerList.getOwnerMobile().contains(c)){
                // 把车主的所有数据放进我的临时集合
                searchList.add(ownerList);
            // 如果姓名拼音中，包含了我传入的c
            }else if(ownerList.getNamePinYin().contains(c)){
                // 装入我的临时集合
                searchList.add(ownerList);
            }
        }
    }
    /**
     * Runs only after a successful load: it binds the adapter to the full list, then registers the
     * text watcher and the row click listener.
     */
    private void updataData() {
        myOwnersAdapter=new MyOwnersAdapter(this,list);
        ownerListView.setAdapter(myOwnersAdapter);
        // 添加编辑框的输入事件
        searchOwnerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            // 得到编辑框输入的内容
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 把输入的内容转成字符串
                String c=s.toString();
                // 判断是不是为空
                if (!TextUtils.isEmpty(c)){// 判断字符串是否为空
                    // 清空我的临时集合，保证点开是必须是空的
                    searchList.clear();
                    // 调用自己的方法，把输入的字符串传进去
                    setList(c);
                    // 把我的临时集合传给myOwnersAdapter
                    myOwnersAdapter.setList(searchList);
                }else {
                    // 如果为空，则清空我的临时集合
                    searchList.clear();
                    // 把list对象里所有对象添加到我的临时集合里
                    searchList.addAll(list);
                    // 把我的临时集合，传给我的myOwnersAdapter
                    myOwnersAdapter.setList(searchList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //添加点击事件
        ownerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty searchList is what the adapter is showing, so position indexes into
                // it; otherwise the click reads from the original list.
                if (searchList.size()!=0){// 如果我保存的searchlist不为零  说明已经进行了搜索
                    Intent intent=new Intent(MyOwnersActivity.this,MyOwnerDetailActivity.class);
                    // 当点击时，获得车主的id
                    intent.putExtra("ownerId",searchList.get(position).getOwnerId());
                    startActivity(intent);
                }else {
                    // 直接点击全部数据
                    Intent intent=new Intent(MyOwnersActivity.this,MyOwnerDetailActivity.class);
                    intent.putExtra("ownerId",list.get(position).getOwnerId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the progress dialog and reads garageId from preferences, using 1 when none is stored.
     * It then requests that garage's owners; onFinish dismisses the dialog.
     */
    private void initData() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1);
        String url = String.format("https://www.shop.example/api/member/%1$s/serviceOwners.jhtml", garageId);
        RestRequest<MyOwnerVO> request = new RestRequest.Builder<MyOwnerVO>()
                .url(url)
                .method(1)
                .clazz(MyOwnerVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<MyOwnerVO>() {
            @Override
            public void onSuccess(MyOwnerVO vo) {
                // If the response is flagged unsuccessful, list stays unset and the response
                // message is shown as a toast.
                if (vo.isSuccess()){
                    list=vo.getData().getOwnerList();
                    updataData();
                }else {
                    Toast.makeText(MyOwnersActivity.this,vo.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyOwnersActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

}
