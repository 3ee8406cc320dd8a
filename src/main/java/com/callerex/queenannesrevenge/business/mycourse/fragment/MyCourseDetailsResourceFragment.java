/*
 * Lists a course's knowledge points in one recycler list and, when one is tapped, inserts its
 * resources directly beneath it; a tapped resource opens as a PDF or a web page. The presenter
 * drives everything through the View callbacks: knowledge-list results that arrive while
 * mRecyclerAdapter is null are stored in three fields and replayed later. Resource results always
 * rebuild the list through showUnderSelectedKnowledge. The holders are inner classes, so their
 * clicks set the fragment's selection and call its presenter directly.
 */
package com.callerex.queenannesrevenge.business.mycourse.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.albeza.recycler.RecyclerAdapter;
import com.callerex.behavior.BehaviorCode;
import com.callerex.commonmodule.adapter.holder.EmptyHolder;
import com.callerex.commonmodule.adapter.holder.LoadingHolder;
import com.callerex.commonmodule.adapter.holder.RecyclerHolder;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsKnowledgeVO;
import com.callerex.queenannesrevenge.business.mycourse.bean.MyCourseDetailsResourceVO;
import com.callerex.queenannesrevenge.business.mycourse.interfaces.IMyCourseDetailsResourceContract;
import com.callerex.queenannesrevenge.business.mycourse.presenter.MyCourseDetailsResourcePresenterImpl;
import com.callerex.queenannesrevenge.common.activity.PDFViewActivity;
import com.callerex.queenannesrevenge.common.activity.WebViewActivity;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 课程资料：列出课程的知识点，点击知识点后在它下面列出它的资料，点击资料打开它。
 * Knowledge-list callbacks may arrive before the list adapter exists, so results are held until
 * initRequest, as in the knowledge tab.
 */
public class MyCourseDetailsResourceFragment extends MyCourseDetailsBaseFragment implements
        IMyCourseDetailsResourceContract.View {
    /**
     * Stored knowledge-list outcome, each cleared by initRequest after it is replayed.
     */
    private List<MyCourseDetailsKnowledgeVO> mCourseDetailsKnowledgeList;
    private boolean mRequestStart;
    private boolean mRequestFailure;

    private IMyCourseDetailsResourceContract.Presenter mPresenter;

    /**
     * The knowledge points shown, and the one last tapped, whose resources are listed under it.
     */
    private List<MyCourseDetailsKnowledgeVO> mKnowledgeList;
    /**
     * Set by a knowledge row click before the resource request, so every resource callback knows
     * where to insert its rows.
     */
    private MyCourseDetailsKnowledgeVO mSelectedKnowledge;

    public static MyCourseDetailsResourceFragment newInstance() {
        Bundle args = new Bundle();

        MyCourseDetailsResourceFragment fragment = new MyCourseDetailsResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        mPresenter = new MyCourseDetailsResourcePresenterImpl(this);
    }

    @Override
    protected void initRequest() {
        super.initRequest();

        // Replays at most one stored outcome, preferring a list over a failure over a start, so a
        // start stored before a list shows only the list.
        if (mCourseDetailsKnowledgeList != null) {
            requestCourseDetailsKnowledgeListSuccess(mCourseDetailsKnowledgeList);
            mCourseDetailsKnowledgeList = null;
        } else if (mRequestFailure) {
            // The stored failure kept no message, so null is passed; the failure view does not use
            // the message.
            requestCourseDetailsKnowledgeListFailure(null);
            mRequestFailure = false;
        } else if (mRequestStart) {
            requestCourseDetailsKnowledgeListStart();
            mRequestStart = false;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListStart() {
        if (mRecyclerAdapter != null) {
            // One loading row with null data replaces whatever was listed.
            mRecyclerAdapter.clear().add(LoadingHolder.class, (Object) null);
        } else {
            mRequestStart = true;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListSuccess(List<MyCourseDetailsKnowledgeVO> data) {
        if (mRecyclerAdapter != null) {
            // The list is kept only when shown, because the resource callbacks slice it; a stored
            // list is kept once initRequest replays it.
            mKnowledgeList = data;
            mRecyclerAdapter.clear();
            if (data.isEmpty()) {
                mRecyclerAdapter.add(EmptyHolder.class, new EmptyHolder.Proxy()
                        .setTitle(getString(R.string.mycourses_details_knowledge_empty_tips)));
            } else {
                mRecyclerAdapter.add(KnowledgeHolder.class, data);
            }
        } else {
            mCourseDetailsKnowledgeList = data;
        }
    }

    @Override
    public void requestCourseDetailsKnowledgeListFailure(String errorMsg) {
        if (mRecyclerAdapter != null) {
            // The refresh action calls notifyActivityRefreshData from the base fragment instead of
            // the presenter.
            mRecyclerAdapter.clear().add(EmptyHolder.class, new EmptyHolder.Proxy()
                    .setTitle(getString(R.string.mycourses_details_knowledge_error_tips))
                    .setOperation(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyActivityRefreshData();
                        }
                    })
            );
        } else {
            mRequestFailure = true;
        }
    }

    @Override
    public void requestCourseDetailsResourceListStart() {
        // A one-element list holding null yields exactly one loading row under the selected
        // knowledge point.
        showUnderSelectedKnowledge(LoadingHolder.class, Collections.singletonList(null));
    }

    @Override
    public void requestCourseDetailsResourceListSuccess(List<MyCourseDetailsResourceVO> data) {
        if (data.isEmpty()) {
            showUnderSelectedKnowledge(EmptyHolder.class, Collections.singletonList(new EmptyHolder.Proxy()
                    .setTitle(getString(R.string.mycourses_details_resource_empty_tips))));
        } else {
            showUnderSelectedKnowledge(ResourceHolder.class, data);
        }
    }

    @Override
    public void requestCourseDetailsResourceListFailure(String errorMsg) {
        // Reuses the knowledge error text and offers no refresh action; tapping the knowledge
        // point again repeats the request.
        showUnderSelectedKnowledge(EmptyHolder.class, Collections.singletonList(new EmptyHolder.Proxy()
                .setTitle(getString(R.string.mycourses_details_knowledge_error_tips))));
    }

    /**
     * Rebuilds the list: the knowledge points up to the selected one, the given rows, then the rest.
     */
    private <T> void showUnderSelectedKnowledge(Class<? extends RecyclerAdapter.Holder<T>> holderClass, List<? extends T> rows) {
        // Example: knowledge [A, B, C] with B selected gives index 1 and end 2, so the list
        // becomes A, B, the rows, then C. A selection missing from the list gives -1 and end 0,
        // putting the rows first. Each call starts from clear(), so rows shown under an earlier
        // selection disappear.
        int end = mKnowledgeList.indexOf(mSelectedKnowledge) + 1;
        mRecyclerAdapter.clear()
                .add(KnowledgeHolder.class, mKnowledgeList.subList(0, end))
                .add(holderClass, rows)
                .add(KnowledgeHolder.class, mKnowledgeList.subList(end, mKnowledgeList.size()));
    }

    /**
     * Non-static, so its click can set mSelectedKnowledge and use mPresenter and getString of the
     * enclosing fragment.
     */
    public class KnowledgeHolder extends RecyclerHolder<MyCourseDetailsKnowledgeVO> implements View.OnClickListener {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_lecturer)
        TextView mTvLecturer;

        public KnowledgeHolder(ViewGroup parent) {
            super(parent, R.layout.mycourse_recycler_item_details_resource_knowledge);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, MyCourseDetailsKnowledgeVO data) {
            mTvTitle.setText(data.getName());
            mTvLecturer.setText(getString(R.string.mycourses_details_knowledge_format_lecturer, data.getAjzTeacher()));
        }

        @Override
        public void onClick(View v) {
            AJZBehavior.with(BehaviorCode.MY_COURSE_DETAILS_CLICK_RESOURCE_ITEM).setEventObjectId(data.getId()).commit();
            // Must precede the request, since each resource callback reads it to place its rows.
            mSelectedKnowledge = data;
            mPresenter.requestCourseDetailsResources(data.getCourseId(), data.getId());
        }
    }

    public class ResourceHolder extends RecyclerHolder<MyCourseDetailsResourceVO> implements View.OnClickListener {
        @BindView(R.id.tv_title)
        TextView mTvTitle;

        public ResourceHolder(ViewGroup parent) {
            super(parent, R.layout.mycourse_recycler_item_details_resource);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, MyCourseDetailsResourceVO data) {
            // The mark serves as the row title here and as the page title on click.
            mTvTitle.setText(data.getMark());
        }

        @Override
        public void onClick(View v) {
            AJZBehavior.with(BehaviorCode.MY_COURSE_RESOURCE_DETAILS_LIST_CLICK_ITEM).commit();
            // A URL whose path ends in .pdf opens in the PDF page, any other in the web page.
            String path = Uri.parse(data.getResourceUrl()).getPath();
            // Only the path is tested, so a query does not matter: /docs/Guide.PDF?v=2 has path
            // /docs/Guide.PDF and opens as a PDF. Locale.ROOT keeps lowercasing independent of the
            // device language, and a URL without a path goes to the web page.
            if (path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                PDFViewActivity.start(getActivity(), data.getMark(), data.getResourceUrl());
            } else {
                WebViewActivity.start(getActivity(), data.getMark(), data.getResourceUrl());
            }
        }
    }

}
