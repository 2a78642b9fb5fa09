/*
 * Loads a paged list of feedback entries and submits new feedback, reporting progress to an
 * attached FeedbackView. Loading goes through one lazily created PageCall whose enqueueNextPage
 * advances a page on each call, with results wrapped in an RxJava Observable and delivered on the
 * main thread. Submitting runs validation and a 30-second rate limit, then optionally uploads
 * images, builds a FeedbackDetail and posts it, each network step started from the previous step's
 * subscriber. Each view call goes through a dispatch helper that does nothing once
 * hideAuthorityTip has cleared the view.
 */
package com.melrevik.ui.feedback;

import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.feedback.model.FeedbackImg;
import com.melrevik.ui.feedback.model.ImageItem;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.ToastUtil;
import com.rendador.ApiClient;
import com.rendador.DownloadCountFormatter;
import com.rendador.FeedbackView;
import com.rendador.MainThreadScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 反馈
 *
 */
public class FeedbackPresenter implements AuthorityPresenterContract {
    /**
     * List type passed to ApiClient.feedbackList when the page call is first created.
     */
    private String type;

    /**
     * Paging info captured from the first page that arrives with a non-null list and page; it is
     * never replaced, so hasMore for every later page is read from this object.
     */
    private PageBean pageBean;
    /**
     * Created on the first loadFeedbacks call and reused afterwards, so repeated calls fetch
     * successive pages rather than restarting at page one.
     */
    private PageCall<FeedbackDetail> pageCall;

    private FeedbackView view;

    public FeedbackPresenter(String type) {
        this.type = type;
    }

    public void setView(FeedbackView view) {
        this.view = view;
    }

    public void loadFeedbacks() {
        if (pageCall == null) {
            pageCall = ApiClient.getInstance().feedbackList(type);
        }

        // The callback-based request is adapted into an Observable: a successful response emits
        // the page data and completes, while an unsuccessful response or a transport failure
        // becomes onError.
        Observable.create(new Observable.OnSubscribe<PageListBean<FeedbackDetail>>() {
            @Override
            public void call(final Subscriber<? super PageListBean<FeedbackDetail>> subscriber) {
                pageCall.enqueueNextPage(new Callback2<PageListResponse<FeedbackDetail>>() {
                    @Override
                    public void onSuccess(Call2<PageListResponse<FeedbackDetail>> call, PageListResponse<FeedbackDetail> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<PageListResponse<FeedbackDetail>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });

            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<PageListBean<FeedbackDetail>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure while the first page was requested shows the empty state with true,
                // which the activity renders with a retry button; a failure on a later page only
                // shows a toast, keeps the footer active with hasMore true and ends its loading
                // state.
                if (pageCall.getRequestPage() == 1) {
                    dispatchEmptyState(true);
                } else {
                    ToastUtil.show(AppContext.getContext().getResources().getString(R.string.net_error_later_try));
                    dispatchHasMore(true);
                    dispatchLoadMoreDone();
                }
            }

            @Override
            public void onNext(PageListBean<FeedbackDetail> bean) {
                handleBean(bean);
            }

            public void handleBean(PageListBean<FeedbackDetail> bean) {
                // A null bean, a null list or page, or an empty list all count as no more data.
                if (bean == null) {
                    onNoMoreData();
                } else {
                    List<FeedbackDetail> list = bean.getList();
                    PageBean page = bean.getPage();

                    if (list == null || page == null) {
                        onNoMoreData();
                    } else {

                        if (pageBean == null) {
                            pageBean = page;
                        }

                        // Non-empty pages are appended by the view, then the footer is updated
                        // from the stored first-page PageBean and its loading state is ended.
                        if (!list.isEmpty()) {
                            dispatchFeedbacks(list);
                            dispatchHasMore(pageBean.hasMore());

                            dispatchLoadMoreDone();
                        } else {
                            onNoMoreData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the current page rather than the requested page: on page one the view shows an empty
     * state without retry; otherwise a no-more toast appears and the footer switches to its
     * no-more state.
     */
    private void onNoMoreData() {
        if (pageCall.getCurrentPage() == 1) {
            dispatchEmptyState(false);
        } else {
            ToastUtil.show(AppContext.getContext().getResources().getString(R.string.feedback_no_more));

            dispatchHasMore(false);
            dispatchLoadMoreDone();
        }
    }

    /**
     * 提交反馈
     *
     * @param feedbackInfo 反馈的描述内容
     * @param contact      联系方式(选填)
     * @param selectedImgs 反馈文件
     */
    public void submitFeedback(final String feedbackInfo, final String contact, final List<ImageItem> selectedImgs) {
        // The checks run in order and stop at the first failure: content must be non-empty and at
        // least three characters, so "ab" is rejected.
        if (TextUtils.isEmpty(feedbackInfo)) {
            ToastUtil.showShort(AppContext.getContext().getString(R.string.pls_type_in_content));
            return;
        }

        if (feedbackInfo.length() < 3) {
            ToastUtil.showShort(AppContext.getContext().getString(R.string.almost_three_character));
            return;
        }

        // The contact is optional; when given it must be numeric and 6 to 15 characters inclusive,
        // so "12345" fails the length check while "123456" passes.
        if (!TextUtils.isEmpty(contact) && !AppIconUtils.isNumeric(contact)) {
            ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_contact_nonnumeric));
            return;
        }

        if (!TextUtils.isEmpty(contact) && (contact.length() < 6 || contact.length() > 15)) {
            ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_contact_error));
            return;
        }

        // 检查提交时间间隔
        if (System.currentTimeMillis() - AppSettings2.getLastFeedbackTime(AppContext.getContext()) < 30 * 1000) {
            // Reached when fewer than 30 * 1000 = 30000 ms have passed since the stored last
            // feedback time; that time is written in prepareFeedback, just before posting.
            ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_too_frequently));
            return;
        } else {
            // Start callbacks are sent only after every check passes, and each such start is later
            // followed by a finish from either the upload path or the post path.
            dispatchSubmitStart();
        }

        dispatchUploadStart();

        // With no images the upload step is skipped and the post is made with an empty image URL.
        if (selectedImgs == null || selectedImgs.isEmpty()) {
            prepareFeedback(feedbackInfo, contact, "");
            return;
        }

        uploadAndSubmit(selectedImgs, feedbackInfo, contact);
    }

    /**
     * Uploads the selected images in one request, then passes the returned image URL on to
     * prepareFeedback; an upload failure shows a toast and ends the submit without posting.
     */
    private void uploadAndSubmit(final List<ImageItem> selectedImages, final String feedbackInfo, final String contact) {
        Observable.create(new Observable.OnSubscribe<FeedbackImg>() {
            @Override
            public void call(final Subscriber<? super FeedbackImg> subscriber) {
                // Only images with a non-empty compressed path whose file exists are sent; if none
                // qualify, the upload is still made with an empty list.
                List<File> files = new ArrayList<>();
                if (selectedImages != null) {
                    for (ImageItem image : selectedImages) {
                        if (!TextUtils.isEmpty(image.getCompressPath())) {
                            File file = new File(image.getCompressPath());
                            if (file != null && file.exists()) {
                                files.add(file);
                            }
                        }
                    }
                }

                ApiClient.getInstance().uploadImages(files).enqueue(new Callback2<Response<FeedbackImg>>() {
                    @Override
                    public void onSuccess(Call2<Response<FeedbackImg>> call, Response<FeedbackImg> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<FeedbackImg>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<FeedbackImg>() {
            @Override
            public void onCompleted() {
                // ignored
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_upload_img_error));
                dispatchSubmitFinished();
            }

            @Override
            public void onNext(FeedbackImg img) {
                handleImage(img);
            }

            private void handleImage(FeedbackImg img) {
                String imgUrl;
                // A successful response with null data still continues the submit, using an empty
                // image URL.
                if (img != null) {
                    imgUrl = img.getFormatImgUrl();
                } else {
                    imgUrl = "";
                }

                prepareFeedback(feedbackInfo, contact, imgUrl);
            }
        });
    }

    /**
     * Stamps the submit time before the request is made, so the 30-second limit in submitFeedback
     * counts from this attempt even if the post fails.
     */
    private void prepareFeedback(String content, String contact, String imgUrl) {
        long current = System.currentTimeMillis();

        // 更新时间戳
        AppSettings2.setLastFeedbackTime(AppContext.getContext(), current);

        FeedbackDetail feedbackDetail = new FeedbackDetail();

        String con = "";
        // With a locally stored account, getUserInfo(1) supplies uname and getUserInfo(2) the
        // value sent as phone; without one, uname stays empty and the name field holds the
        // localized "me" string, which the adapter then shows.
        if (Account.getExistedInstance().isLocalExisted()) {
            feedbackDetail.uname = Account.getExistedInstance().getUserInfo(1, AppContext.getContext());
            con = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        } else {
            feedbackDetail.uname = "";
            feedbackDetail.name = AppContext.getContext().getString(R.string.me);
        }

        feedbackDetail.comment = content;
        // Formatted as yyyy-MM-dd HH:mm from the same timestamp; child is null, so the adapter
        // hides the reply block for this entry.
        feedbackDetail.date = DateUtil2.format(current, "yyyy-MM-dd HH:mm");
        feedbackDetail.child = null;

        postFeedback(feedbackDetail, con, contact, imgUrl);
    }

    /**
     * 提交反馈
     *
     * @param detail  反馈详情
     * @param contact 联系方式
     * @param imgUrl  图片地址
     */
    private void postFeedback(final FeedbackDetail detail, final String phone, final String contact, final String imgUrl) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // A null detail fails at once with WebServiceConnectionException.
                if (detail == null) {
                    subscriber.onError(new WebServiceConnectionException());
                    return;
                }

                ApiClient.getInstance()
                        .submitFeedback(detail.comment, DownloadCountFormatter.getClientInfo(AppContext.getContext()), detail.uname, phone, contact, imgUrl)
                        .enqueue(new Callback2<Response>() {
                            @Override
                            public void onSuccess(Call2<Response> call, Response response) {
                                if (response != null) {
                                    // The code is emitted whenever a response exists, and
                                    // completion follows only for success codes; non-success codes
                                    // are handled in handleResult rather than as errors.
                                    subscriber.onNext(response.getCode());
                                    if (ServiceProxy.isSuccessCode(response.getCode())) {
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<Response> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });

            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // ignored
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_failure));

                dispatchSubmitFinished();
            }

            @Override
            public void onNext(Integer code) {
                handleResult(code);
            }

            private void handleResult(Integer code) {
                if (ServiceProxy.isSuccessCode(code.intValue())) {
                    dispatchSubmitted(detail);
                } else {
                    // Code 407 gets its own toast; all other non-success codes get the generic
                    // failure toast.
                    if (407 == code.intValue()) {
                        ToastUtil.showShort(AppContext.getContext().getString(R.string.one_feedback_thirty_min));
                    } else {
                        ToastUtil.showShort(AppContext.getContext().getString(R.string.feedback_failure));
                    }
                }

                // Runs for both outcomes so the view leaves its submitting state.
                dispatchSubmitFinished();
            }
        });
    }

    /**
     * Each dispatch helper drops the call when no view is attached.
     */
    private void dispatchFeedbacks(List<FeedbackDetail> details) {
        if (view == null) {
            return;
        }

        view.showFeedbacks(details);
    }

    private void dispatchHasMore(boolean hasMore) {
        if (view == null) {
            return;
        }

        view.showHasMore(hasMore);
    }

    private void dispatchEmptyState(boolean sourceEmpty) {
        if (view == null) {
            return;
        }

        view.showEmptyState(sourceEmpty);
    }

    private void dispatchLoadMoreDone() {
        if (view == null) {
            return;
        }

        view.finishLoadMore();
    }

    private void dispatchSubmitted(FeedbackDetail detail) {
        if (view == null) {
            return;
        }

        view.onFeedbackSubmitted(detail);
    }

    private void dispatchSubmitStart() {
        if (view == null) {
            return;
        }

        view.onSubmitStart();
    }

    private void dispatchUploadStart() {
        if (view == null) {
            return;
        }

        view.onUploadStart();
    }

    private void dispatchSubmitFinished() {
        if (view == null) {
            return;
        }

        view.onSubmitFinished();
    }

    @Override
    public void showAuthorityTip() {
    }

    /**
     * Detaches the view, so any request still in flight finishes without reaching it.
     */
    @Override
    public void hideAuthorityTip() {
        view = null;
    }

}
