/*
 * Shows a user's addresses with name, mobile, address and a default radio button, and passes
 * set-default, edit and delete taps to a host-supplied UserAddressAdapterDelegate by row position.
 * The adapter changes no address data itself; it reads is_default only to set the radio and to
 * block a set-default request for the address that is already default.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.UserAddress;

public class UserAddressAdapter extends BaseAdapter {

	LayoutInflater mLayoutInflater;
	Context context;
	List<UserAddress> dataList;
	private String tag;
	public void setTag(String tag) {
		this.tag = tag;
	}
	public UserAddressAdapter(Context context, List<UserAddress> dataList) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.dataList = dataList;
		
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public UserAddress getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_address,
					null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.userMobile = (TextView) convertView
					.findViewById(R.id.tv_user_mobile);
			holder.userAddress = (TextView) convertView
					.findViewById(R.id.tv_user_address);
			holder.layoutDefault = (LinearLayout) convertView
					.findViewById(R.id.layout_default);
			holder.rbDefault = (RadioButton) convertView
					.findViewById(R.id.rb_default);
                    
			holder.layoutEdit = (LinearLayout) convertView
					.findViewById(R.id.layout_edit);
			holder.layoutDelete = (LinearLayout) convertView
					.findViewById(R.id.layout_delete);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The radio is set in both branches because a recycled row would otherwise keep the
		// previous row's checked state; only is_default == 1 counts as default.
		final UserAddress userAddress = dataList.get(position);
		if (userAddress.getIs_default() == 1) {
			holder.rbDefault.setChecked(true);
		} else {
			holder.rbDefault.setChecked(false);
		}
		holder.userName.setText(userAddress.getName());
		holder.userMobile.setText(userAddress.getMobile());
		holder.userAddress.setText(userAddress.getAddress());
		// Tapping the radio of the current default only shows a toast; any other row asks the host
		// to make this position the default.
		holder.rbDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userAddress.getIs_default() == 1) {
					ToastUtils.ToastShortMessage(context, "已经是默认地址了");
				} else {
					// Each action is silently dropped while no delegate is set.
					if (userAddressAdapterDelegate != null) {
						userAddressAdapterDelegate.setDefaultAddress(position);
					}
				}
			}
		});
		holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userAddressAdapterDelegate != null) {
					userAddressAdapterDelegate.editUserAddress(position);
				}
			}
		});
		holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userAddressAdapterDelegate != null) {
					userAddressAdapterDelegate.deleteUserAddress(position);
				}
			}
		});
		return convertView;
	}

	
	
	class ViewHolder {
		public TextView userName;
		public TextView userMobile;
		public TextView userAddress;
		public LinearLayout layoutDefault;
		public RadioButton rbDefault;
		public LinearLayout layoutEdit;
		public LinearLayout layoutDelete;
	}

	/**
	 * Every callback receives the row position, which indexes into the dataList the host passed to
	 * the constructor.
	 */
	public interface UserAddressAdapterDelegate{
		public void setDefaultAddress(int position);
		public void editUserAddress(int position);
		public void deleteUserAddress(int position);
	}
	UserAddressAdapterDelegate userAddressAdapterDelegate;
	/**
	 * Listeners read this field at tap time rather than bind time, so setting it after the list is
	 * shown still takes effect.
	 */
	public void setUserAddressAdapterDelegate(UserAddressAdapterDelegate _delegate) {
		userAddressAdapterDelegate = _delegate;
	}
}
