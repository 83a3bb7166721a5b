/*
 * Lists push messages in a vertical RecyclerView and keeps their read and deleted state in step
 * with PushMsgServer. Each change goes to the service as an Intent with a query, update or delete
 * action. The query result returns as a MsgListEvent on the main thread, which refills both the
 * fragment's list and the adapter's separate copy. When a change leaves no unread message, a
 * MsgChangedEvent is posted. onCreateView binds the view and builds the adapter before loading and
 * registering, and onDestroyView undoes the binding and the registration.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import app.resid.util.DateUtils;
import app.resid.util.Logger;
import app.resid.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActMessage;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.app.activity.actmsg.ActMessageEvents.MsgChangedEvent;
import cn.zaldarix.app.activity.actmsg.ActMessageEvents.MsgListEvent;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment {
	private static final String TAG = "MsgFragment";
	@Bind(R.id.recyclerview_msg)
	RecyclerView mRecyclerViewMsg;

	/**
	 * Fragment-side copy of the messages that isAllRead checks; the adapter keeps its own list, so
	 * removals must be applied to both.
	 */
	private List<ActMessage> msgList = new ArrayList<ActMessage>();
	private MsgAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Refreshed on every scroll callback and read when scrolling settles, to tell whether the end
	 * of the list was reached.
	 */
	private int lastVisiblePosition;
	private boolean isLoading;
	private boolean hasMore;

	public MsgFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_msg, container,
				false);
		// Binding must come before setupRecyclerView, which uses mRecyclerViewMsg.
		ButterKnife.bind(this, view);
		setupRecyclerView();
		loadData();
		// Registration lets onEventMainThread receive the query reply; it is paired with
		// unregister in onDestroyView.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * A message with read state 0 counts as unread; a null or empty list counts as all read, so
	 * the all-read event can fire after the last message is deleted.
	 */
	public boolean isAllRead() {
		if (msgList == null || msgList.size() == 0) {
			return true;
		}
		for (ActMessage msg : msgList) {
			if (msg.getReadState() == 0) {
				return false;
			}
		}
		return true;
	}

	private void setupRecyclerView() {
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerViewMsg.setLayoutManager(layoutManager);
		adapter = new MsgAdapter();
		mRecyclerViewMsg.setAdapter(adapter);
		mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
		mRecyclerViewMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads again only when scrolling has stopped on the last row, more data is
				// flagged and no load is running; with 10 rows, a last visible position of 9 gives
				// 9 + 1 == 10.
				if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisiblePosition + 1 == adapter.getItemCount()
						&& !isLoading) {
					loadData();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	private void showMsgDetail(ActMessage msg) {
		ActAndMessageActivity activity = (ActAndMessageActivity) getActivity();
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", msg);
		activity.openActivity(MsgDetailActivity.class, bundle);
	}

	/**
	 * Only empties the fragment's list and asks the service; the adapter keeps showing its rows
	 * until the MsgListEvent reply arrives.
	 */
	public void loadData() {
		Logger.log(TAG, "initData");
		if (msgList == null) {
			msgList = new ArrayList<ActMessage>();
		}
		msgList.clear();
		queryMessages();
	}

	private void queryMessages() {
		Intent service = new Intent(getActivity(), PushMsgServer.class);
		service.setAction("cn.zaldarix.app.pushmsg.query");
		getActivity().startService(service);
	}

	/**
	 * Replaces the fragment's list with the event's messages, treating a null message list as
	 * empty.
	 */
	public void onEventMainThread(MsgListEvent event) {
		List<ActMessage> msgs = event.getMessages();
		if (msgList == null) {
			msgList = new ArrayList<ActMessage>();
		} else {
			msgList.clear();
		}
		if (msgs != null) {
			msgList.addAll(msgs);
		}
		// The adapter is cleared and refilled only when the new list has entries, and the all-read
		// check runs only then.
		if (msgList != null && msgList.size() > 0) {
			adapter.clearMessages();
			adapter.addMessages(msgList);
			adapter.notifyDataSetChanged();
			if (isAllRead()) {
				EventBus.getDefault().post(new MsgChangedEvent());
			}
		}
	}

	@Override
	public void onDestroyView() {
		ButterKnife.unbind(this);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Sends a delete request carrying a null message, then empties the fragment list and the
	 * adapter and redraws.
	 */
	public void clearData() {
		Logger.log(TAG, "clearData");
		deleteMessage(null);
		msgList.clear();
		adapter.clearMessages();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The message travels as a Serializable extra under "pushMsg"; updateMessage uses the same key
	 * with the update action.
	 */
	private void deleteMessage(ActMessage msg) {
		Intent service = new Intent(getActivity(), PushMsgServer.class);
		service.setAction("cn.zaldarix.app.pushmsg.delete");
		Bundle bundle = new Bundle();
		bundle.putSerializable("pushMsg", msg);
		service.putExtras(bundle);
		getActivity().startService(service);
	}

	private void updateMessage(ActMessage msg) {
		Intent service = new Intent(getActivity(), PushMsgServer.class);
		service.setAction("cn.zaldarix.app.pushmsg.update");
		Bundle bundle = new Bundle();
		bundle.putSerializable("pushMsg", msg);
		service.putExtras(bundle);
		getActivity().startService(service);
	}

	/**
	 * Looks up each row's child views once, when the row is created, so bindItem can reuse them on
	 * every rebind.
	 */
	public class MsgItemHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView title, content, date;
		private ImageView redDot;
		private ImageButton deleteButton;
		private RelativeLayout container;

		public ImageView getRedDot() {
			return redDot;
		}

		public MsgItemHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_msg);
			title = (TextView) itemView.findViewById(R.id.tv_msg_title);
			content = (TextView) itemView
					.findViewById(R.id.tv_msg_simple_content);
			date = (TextView) itemView.findViewById(R.id.tv_date);
			redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
			deleteButton = (ImageButton) itemView
					.findViewById(R.id.ibn_menu_del);
			container = (RelativeLayout) itemView
					.findViewById(R.id.rl_msg_item_container);
		}

		public ImageView getIcon() {
			return icon;
		}

		public TextView getTitle() {
			return title;
		}

		public TextView getContent() {
			return content;
		}

		public TextView getDate() {
			return date;
		}

		public ImageButton getDeleteButton() {
			return deleteButton;
		}

		public RelativeLayout getContainer() {
			return container;
		}

	}

	/**
	 * Rows come from its own list, filled only through clearMessages and addMessages, and
	 * getItemCount reports that list's size.
	 */
	public class MsgAdapter extends RecyclerView.Adapter {

		private List<ActMessage> msgList = new ArrayList<ActMessage>(); // 数据集

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((MsgItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public void addMessages(List<ActMessage> messages) {
			msgList.addAll(messages);
		}

		public void clearMessages() {
			msgList.clear();
		}

		public MsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_msg_item, parent, false);
			MsgItemHolder holder = new MsgItemHolder(v);
			return holder;
		}

		public void bindItem(MsgItemHolder holder, int position) {
			final ActMessage message = msgList.get(position);
			ImageView icon = holder.getIcon();
			TextView title = holder.getTitle();
			TextView content = holder.getContent();
			TextView date = holder.getDate();
			ImageButton deleteButton = holder.getDeleteButton();
			RelativeLayout container = holder.getContainer();
			// The delete button carries its row's message as a tag, so its click handler finds the
			// message bound to that row.
			deleteButton.setTag(message);
			// Messages of type "system" get a fixed icon and a fixed title string; any other type
			// shows its own title.
			if ("system".equals(message.getType())) {
				icon.setImageResource(R.drawable.icon_msg_system);
				title.setText(R.string.msg_system);
			} else {
				icon.setImageResource(R.drawable.icon_msg_define);
				title.setText(message.getTitle());
			}
			// The red dot marks unread rows, those with read state 0.
			holder.getRedDot().setVisibility(
					message.getReadState() == 0 ? View.VISIBLE : View.GONE);
			content.setText(message.getContent());
			String time = DateUtils.format(message.getTime(),
					"yyyy-MM-dd HH:mm");
			// The date text is set only when formatting gives a non-empty string.
			if (!StringUtils.isEmpty(time)) {
				date.setText(time);
			}
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (message != null) {
						// A first tap marks the message read locally, redraws, posts the all-read
						// event if no unread message remains, and sends the update to the service;
						// the detail page opens on every tap.
						if (message.getReadState() == 0) {
							message.setReadState(1);
							adapter.notifyDataSetChanged();
							if (isAllRead()) {
								EventBus.getDefault().post(
										new MsgChangedEvent());
							}
							updateMessage(message);
						}
						showMsgDetail(message);
					}
				}
			});
			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActMessage tMessage = (ActMessage) v.getTag();
					int size = msgList.size();
					Logger.log(TAG, "msg = " + tMessage.toString() + ", size = "
							+ size);
					// The index is taken before removal so notifyItemRemoved names the row's old
					// position; the message is then dropped from both the adapter and fragment
					// lists.
					if (msgList.contains(tMessage)) {
						int index = msgList.indexOf(tMessage);
						deleteMessage(tMessage);
						adapter.notifyItemRemoved(index);
						msgList.remove(tMessage);
						MsgFragment.this.msgList.remove(tMessage);
						if (isAllRead()) {
							EventBus.getDefault().post(new MsgChangedEvent());
						}
					}
					// Re-queries after every delete tap, so the list is rebuilt from the service's
					// reply.
					queryMessages();
				}
			});
		}

		@Override
		public int getItemCount() {
			return msgList == null ? 0 : msgList.size();
		}

	}

}
