/*
 * Shows a list of DeviceInfo2 entries in a RecyclerView by inflating device_item rows that hold a
 * name and a status text. Taps are forwarded by row position to an optional OnItemClickListener.
 * The list is kept by reference, so its owner changes it and then calls a notify method to update
 * the rows.
 */
package com.torrelix.auxiliary.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.auxiliary.R;
import com.torrelix.auxiliary.device.DeviceInfo2;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<DeviceInfo2> devices;
    OnItemClickListener listener;

    public DeviceAdapter(List<DeviceInfo2> devices) {
        this.devices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DeviceInfo2 deviceInfo = devices.get(position);
        holder.nameView.setText(deviceInfo.getName());
        // The status text is set only for bond states BOND_NONE, BOND_BONDED and 14. Any other
        // state leaves the view's text as it was.
        if (deviceInfo.getBondState() == BluetoothDevice.BOND_NONE) {
            holder.statusView.setText("");
        }
        if (deviceInfo.getBondState() == BluetoothDevice.BOND_BONDED) {
            holder.statusView.setText("");
        }
        if (deviceInfo.getBondState() == 14) {
            holder.statusView.setText("");
        }
        // A new click handler is attached on each bind and reads the listener field at click time,
        // so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Looks up the two TextViews once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView statusView;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_device_name);
            statusView = itemView.findViewById(R.id.tv_device_status);
        }
    }

    public interface OnItemClickListener {
        /**
         * 回调方法
         */
        public void onItemClick(int position);
    }
}
