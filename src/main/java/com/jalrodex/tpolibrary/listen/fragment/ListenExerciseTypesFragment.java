/*
 * Shows the listening exercise groups in an expandable list fetched from the service, with a
 * loading view and a tap-to-retry error view. onCreateView inflates the layout, binds the views
 * and listeners, then calls initialize, which calls loadData. loadData checks the network, shows
 * the loading view and sends an asynchronous request to ListenServiceContract. The Retrofit
 * callback then replaces the loading view with either the list or the error view. Tapping a child
 * opens ListenMain with that child's name and question type, the whole group list and both
 * positions.
 */
package com.jalrodex.tpolibrary.listen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.adapter.ListenGroupTypesAdapter;
import com.jalrodex.tpolibrary.bean.ListenGroupEntity;
import com.jalrodex.tpolibrary.bean.ListenGroupTypesEntity;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.http.ListenServiceContract;
import com.jalrodex.tpolibrary.http.ServiceApi;
import com.jalrodex.tpolibrary.http.ServiceApiErrorHandler;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ViewUtils;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListenExerciseTypesFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private List<TPOExerciseInfo> tpoList;

	/**
	 * Set only in the success callback, in the same step that installs the adapter. Children can
	 * only be tapped once an adapter exists, so onChildClick always finds this list filled.
	 */
	List<ListenGroupTypesEntity> groupTypes;

	private Context context;

	ExpandableListView  typesList;

	View errorView;

	RelativeLayout loadingLayout;
	
	private View rootView;
	private int selectedIndex = 1;

	ListenGroupTypesAdapter typesAdapter;


	private void initState() {
	}

	/**
	 * Needs rootView to be inflated already. The ids must exist in frag_list_question_type, or the
	 * later calls on these fields throw.
	 */
	protected void findViews() {
		typesList = (ExpandableListView) rootView.findViewById(R.id.list_question_type);
		errorView = rootView.findViewById(R.id.fail_view);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading);
	}

	protected void setListeners() {
		errorView.setOnClickListener(this);
		typesList.setOnItemClickListener(this);
		typesList.setOnGroupClickListener(this);
		typesList.setOnChildClickListener(this);
	}

	protected void initialize() {
		initState();
		loadData();
		// Removes the default expand arrow. This can run after loadData because the request
		// returns before any response arrives.
		typesList.setGroupIndicator(null);
	}

	public void loadData() {
		// Hidden at the start of every load. Only the success branch with isSuccess true makes the
		// list visible again.
		typesList.setVisibility(View.GONE);
		if(!NetWork.isNetworkAvailable(context)){
			errorView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showNetworkError(context);
		}else{
			loadingLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			// The request uses the logged-in user's name, so GlobleParameters.userInfo must be set
			// before this fragment loads. The call returns at once, and exactly one of the two
			// callback methods switches the views later.
			ServiceApi.getInstance().getService(ListenServiceContract.class).getListenExerciseList(GlobleParameters.userInfo.getUserName(), "0", "android",
					new Callback<ListenGroupEntity>() {

				@Override
				public void failure(RetrofitError arg0) {
					// A transport or HTTP failure shows a toast with the handler's message. It
					// also shows the error view, whose tap reruns loadData through onClick.
					String message = ServiceApiErrorHandler.getErrorMessage(arg0);
					loadingLayout.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					ToastUtil.showToast(getActivity(), message);
				}

				@Override
				public void success(ListenGroupEntity groupEntity, Response arg1) {
					loadingLayout.setVisibility(View.GONE);
					// The HTTP call succeeded, but the entity's own flag decides the outcome. When
					// it is false, the server's message is toasted, the error view is shown and
					// the list stays hidden.
					if(groupEntity.isSuccess()){
						errorView.setVisibility(View.GONE);
						groupTypes=groupEntity.getGroupTypes();
						// Each successful load builds a new adapter on the new data. A retry
						// therefore replaces the old groups instead of appending to them.
						typesAdapter = new ListenGroupTypesAdapter(getActivity(), groupEntity.getGroupTypes(), typesList);
						typesList.setAdapter(typesAdapter);
						typesList.setVisibility(View.VISIBLE);
						typesAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast(getActivity(), groupEntity.getMessage());
						errorView.setVisibility(View.VISIBLE);
					}
					loadingLayout.setVisibility(View.GONE);

				}
			});
		}


	}

	@Override
	public void onClick(View v) {
		// The error view is the only view that registers this click listener. Tapping it retries
		// the whole load.
		if (v.getId() == R.id.fail_view) {
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. rootView must be inflated before findViews, and context must be
		// set before initialize, because loadData uses it for the network check and the toast.
		rootView = inflater.inflate(R.layout.frag_list_question_type, container, false);
		ViewUtils.inject(this,rootView);
		context=getActivity();
		findViews();
		setListeners();
		initialize();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Intent intent = new Intent(context, ListenMain.class);
		intent.putExtra("TPO", tpoList.get(arg2 - 1));
		startActivity(intent);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Returning true consumes the click, so the list's default toggle never runs. A collapsed
		// group expands, and tapping an expanded group does nothing.
		if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}

		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		Intent intent = new Intent(context, ListenMain.class);
		// The receiver must read the extras with exactly these keys, including the spelling
		// "quesion_type".
		intent.putExtra("name", groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getName());
		intent.putExtra("from", 1);
		intent.putExtra("quesion_type", groupTypes.get(groupPosition).getTpo_groups().get(childPosition).getQuestion_type());
		// The cast compiles for any List. putExtra only works at runtime if the actual list object
		// and its entities are serializable.
		intent.putExtra("list", (Serializable)groupTypes);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		startActivity(intent);

		// Returning true marks the child click as handled.
		return true;
	}

}
