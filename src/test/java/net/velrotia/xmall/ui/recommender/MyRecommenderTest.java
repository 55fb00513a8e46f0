/*
 * Exercises the recommender screens. The first test reaches the detail screen from the me tab,
 * opens one earnings record and cashes out the whole red-shell balance. The other tests open the
 * cash-out and history screens directly with their extras. The cash-out checks run in a fixed
 * order: an amount above the maximum, then a missing code, and only then are the code sent and the
 * withdrawal confirmed.
 */
package net.velrotia.xmall.ui.recommender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommender centre from the me tab: earnings, a record, cash-out with its checks, history. */
@RunWith(RobolectricTestRunner.class)
public class MyRecommenderTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void earningsShowAndRedShellsAreCashedOut() throws Exception {
        server.answer("POST", "/api/members/myinfo.jhtml", "{\"success\":true,\"data\":{\"hangupInfo\":{},\"isOpenShareStock\":true}}");
        // The finance info gives a cash-out balance of 30, the phone later masked as 139****5678
        // and one flow record with flowId 41.
        server.answer("POST", "/api/members/finance/recommenderFinanceInfo.jhtml", "{\"success\":true,\"data\":{\"retList\":{\"redshellCanout\":30,"
                + "\"mobile\":\"13912345678\",\"msg\":\"每月可提一次\",\"totalSaleAmount\":1000,\"monthStat\":{\"redshell\":2},"
                + "\"fcFlowList\":[{\"flowId\":41,\"name\":\"推荐奖励\",\"redshell\":1.5}]}}}");
        server.answer("GET", "/api/members/finance/recommender/account/finance/detail.jhtml", "{\"success\":true,\"data\":{\"name\":\"推荐奖励\"}}");
        server.answer("POST", "/api/tenCar/common/noToken.jhtml", "{\"success\":true}");
        server.answer("POST", "/api/members/finance/recommender/account/redshell/withdraw.jhtml", "{\"success\":true}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("btn_my");
        d.tap("cv_recommender_layout");
        assertTrue(d.current() instanceof MyRecommenderDetailActivity);
        // The first page is requested as pageNumber 1.
        assertTrue(server.last("POST", "/api/members/finance/recommenderFinanceInfo.jhtml").body.contains("\"pageNumber\":1"));
        ((RecyclerView) d.find("recyclerview")).scrollToPosition(1);  // below the summary
        d.settle();
        // Amounts are printed with six decimals, so 1.5 appears as 1.500000贝 and the balance 30 as
        // 30.000000.
        assertTrue(d.screen(), d.screen().contains("推荐奖励") && d.screen().contains("1.500000贝") && d.screen().contains("30.000000"));
        // Opening the record must request its detail by flowId 41.
        d.tap("推荐奖励");
        assertTrue(d.current() instanceof MyRecommenderInfoActivity);
        assertEquals("41", server.last("GET", "/api/members/finance/recommender/account/finance/detail.jhtml").param("flowId"));
        d.back();

        d.tap("tv_cash_out");
        assertTrue(d.screen().contains("验证码(发送至139****5678的手机)") && d.screen().contains("每月可提一次"));
        // 50 is over the balance of 30.
        d.type("et_cash_out", "50");
        d.tap("tv_submit");
        assertEquals("金额不能大于最大金额", d.lastToast());
        // Get-all fills in the balance, so the next refusal is the missing code.
        d.tap("tv_get_all");
        d.tap("tv_submit");
        assertEquals("请输入验证码", d.lastToast());
        // The code is sent through noToken.jhtml, which answers success here.
        d.tap("tv_get_code");
        assertEquals("验证码发送成功", d.lastToast());
        d.type("et_phone_code", "5151");
        d.tap("tv_submit");
        // 确定 confirms the withdrawal, which must send the amount as the string 30 with the code
        // and the full number, then return to the detail screen.
        d.tap("确定");

        JSONObject withdraw = new JSONObject(server.last("POST", "/api/members/finance/recommender/account/redshell/withdraw.jhtml").body);
        assertEquals("30", withdraw.getString("drawAmount"));
        assertEquals("5151", withdraw.getString("code"));
        assertEquals("13912345678", withdraw.getString("mobile"));
        assertTrue(d.current() instanceof MyRecommenderDetailActivity);
    }

    @Test
    public void withdrawAllFillsNoMoreThanTheBalance() {
        Garage.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRecommenderCashOutActivity.class);
        // The balance is fractional; get-all must fill in 10 for 10.7, dropping the fraction
        // rather than rounding up past the balance.
        intent.putExtra("redshellCanout", 10.7);
        intent.putExtra("mobile", "13912345678");
        intent.putExtra("msg", "每月可提一次");
        AppDriver d = AppDriver.open(intent);
        d.tap("tv_get_all");
        assertEquals("10", ((EditText) d.find("et_cash_out")).getText().toString());
        d.tap("tv_submit");
        assertEquals("请输入验证码", d.lastToast());
    }

    @Test
    public void historyWithoutListShowsEmpty() {
        // The history answer has no list at all, only hasNext false, and the empty image must
        // still show.
        server.answer("POST", "/api/members/finance/recommender/account/redshell/withdraw/list.jhtml", "{\"success\":true,\"data\":{\"hasNext\":false}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MyRecommenderCashOutHisActivity.class));
        assertNotNull(d.screen(), d.find("iv_empty"));
    }
}
