/*
 * Pages through a shop's demand list for a view. The public entry points and the single callback
 * share pageNo: requestFirst resets it to 1, requestNext advances it, and both push it to the
 * model before request() runs. The callback reads pageNo when results arrive. It uses it to decide
 * whether to show progress, whether an empty result means no data, and whether the view should
 * replace or append its list. On an exception or failure, a page above 1 is rolled back so that a
 * later requestNext retries the same page.
 */
package net.velrotia.xmall.presenter;

import android.content.Context;

import net.velrotia.xmall.iview.IGrabView;
import net.velrotia.xmall.model.GrabModel;
import net.velrotia.xmall.model.ModelCallback;
import net.velrotia.xmall.vo.GrabVO;

public class GrabPresenter {

    private Context context;

    private GrabModel model;

    private IGrabView view;

    private int pageNo = 1;

    private boolean isHasNextPage = true;

    public GrabPresenter(Context context, IGrabView view, Long serviceShopId) {
        this.context = context;
        this.view = view;
        model = new GrabModel(serviceShopId);
    }

    public void requestNext() {
        pageNo++;
        model.setPageNo(pageNo);

        request(false);
    }

    public void requestFirst(final boolean isRunStart) {
        try{
            pageNo = 1;
            model.setPageNo(pageNo);
            request(isRunStart);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void request(final boolean isRunStart) {
        model.request(new ModelCallback<GrabVO>() {
            @Override
            public void onStart() {
                // Progress appears only for a first-page load and only when the caller asks for
                // it; next-page loads never show it.
                if (pageNo == 1 && isRunStart) {
                    view.showProgress();
                }
            }

            @Override
            public void onSuccess(GrabVO result, Object... tag) {

                // Only an empty first page counts as no data; an empty later page still goes to
                // onSuccess.
                if (pageNo == 1 &&  (result.getData().getDemandList() == null || result.getData().getDemandList().size() < 1)) {
                    view.onFailure("暂无数据");
                } else {
                    // The second argument is true for the first page; the third comes from the
                    // server's next-page flag.
                    view.onSuccess(result, pageNo == 1, result.getData().isNextPage());
                }
            }

            @Override
            public void onException(int exceptionStatus, Exception e, Object... tag) {
                // Example: requestNext moves pageNo from 2 to 3; if that fails, pageNo returns to
                // 2, so the next requestNext asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                view.onExcepton(exceptionStatus, e);
            }

            @Override
            public void onFailure(String errMsg, Object... tag) {
                if (pageNo > 1) {
                    pageNo--;
                }
                view.onFailure(errMsg);
            }

            @Override
            public void onFinish(Object... tag) {
                // This matches the first-page test in onStart but ignores isRunStart, so
                // dimissProgress also runs when no progress was shown.
                if (pageNo == 1) {
                    view.dimissProgress();
                }
            }
        }, context);
    }

    public void cancelRequest() {
        if (model != null) {
            model.cancelRequest();
        }
    }

}
