/*
 * Shows a list of monitors as buttons in a RecyclerView and keeps a single-choice selection over
 * them. A parallel list of flags, one per monitor, records which row is chosen. Binding reads the
 * flags to pick one of three styles. A click rewrites the flags, refreshes every row and then
 * reports the index to the registered listener. The listener must be set before rows are bound,
 * because binding is where the click handler is attached.
 */
package d.f.a.l.camera;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraViewHolder> {

    public List<BjmMonitorBean> monitors;
    public OnCameraClickListener clickListener;
    public List<Boolean> checkedStates;

    public CameraAdapter(List<BjmMonitorBean> monitors) {
        this.monitors = monitors;
        checkedStates = new ArrayList<>();
        // The flags are sized once from the list given here, so they line up with monitors only
        // while that list keeps this length.
        for (int i = 0; i < monitors.size(); i++) {
            checkedStates.add(false);
        }
    }


    @Override
    public void onBindViewHolder(CameraViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.cameraButton.setText(monitors.get(position).getMonitorName());

        // A selected row takes the highlighted style whatever its enabled flag. Unselected rows
        // split on isEnabled into the normal or greyed style.
        if ((checkedStates.get(position))) {
            holder.cameraButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bim_camera_cut_217ae9));
            holder.cameraButton.setBackgroundResource(R.mipmap.kbdt_img_click_enable_bg);
        } else {
            if (monitors.get(position).isEnabled()) {
                holder.cameraButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bim_camera_cut_2c3f6a));
                holder.cameraButton.setBackgroundResource(R.mipmap.kbdt_img_unclick_enable_bg);
            } else {
                holder.cameraButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bim_camera_cut_c0ccda));
                holder.cameraButton.setBackgroundResource(R.mipmap.kbdt_img_unable_bg);
            }
        }

        // Rows bound before a listener is set get no click handler until they are bound again.
        // Disabled monitors still get the handler.
        if (clickListener != null) {
            holder.cameraButton.setOnClickListener(v -> {

                // Clearing every flag before setting the clicked one keeps a single selection. For
                // example, picking row 2 after row 0 leaves only index 2 true, and the full
                // refresh restyles both rows before the listener runs.
                for (int i = 0; i < checkedStates.size(); i++) {
                    checkedStates.set(i, false);
                }
                checkedStates.set(position, true);

                notifyDataSetChanged();
                clickListener.onItemClick(v, position);
            });
        }
    }

    @NotNull
    @Override
    public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjm_camera_item, parent, false);
        return new CameraViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return monitors.size();
    }

    public void setOnCameraClickListener(OnCameraClickListener listener) {
        this.clickListener = listener;
    }

    public static class CameraViewHolder extends RecyclerView.ViewHolder {

        public Button cameraButton;
        public LinearLayout cameraLayout;

        public CameraViewHolder(View itemView) {
            super(itemView);
            cameraButton = itemView.findViewById(R.id.btn_camera);
            cameraLayout = itemView.findViewById(R.id.ll_camera);
        }

    }

    public interface OnCameraClickListener {
        void onItemClick(View view, int index);
    }
}
