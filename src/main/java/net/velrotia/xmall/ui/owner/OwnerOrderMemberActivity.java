/*
 * Lists the names of the reception's members, taken from the serializable extra memberList. A tap
 * on a name returns that member's id and name with RESULT_OK and closes the screen.
 */
package net.velrotia.xmall.ui.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.OwnerOrderDetailReceiveCarVO;

/**
 * Picks who receives the car from the staff of the order's reception (extra memberList) and
 * returns their "id" and "name".
 */
public class OwnerOrderMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_member);
        initBackBtn();

        OwnerOrderDetailReceiveCarVO.OwnerOrderDetailReceiveCar reception =
                (OwnerOrderDetailReceiveCarVO.OwnerOrderDetailReceiveCar) getIntent().getSerializableExtra("memberList");
        // A null member list is replaced by an empty one, so the screen then shows an empty list.
        final List<OwnerOrderDetailReceiveCarVO.Member> members = reception.getMemberList() == null
                ? new ArrayList<OwnerOrderDetailReceiveCarVO.Member>() : reception.getMemberList();
        // Names are added in the same order as the members, so a list position indexes members
        // directly.
        List<String> names = new ArrayList<>();
        for (OwnerOrderDetailReceiveCarVO.Member member : members) {
            names.add(member.getName());
        }
        ListView memberList = (ListView) findViewById(R.id.memberList);
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The id is sent as a String made with String.valueOf, so the caller reads it with
                // getStringExtra("id").
                data.putExtra("id", String.valueOf(members.get(position).getId()));
                data.putExtra("name", members.get(position).getName());
                // A result is set only on a tap; leaving with back returns Android's default
                // cancelled result with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
