/*
 * Lists platforms in a RecyclerView grouped under sort-letter headers, with a coloured letter
 * badge on each row and optional highlighting of a search keyword in the name. Binding works out
 * each row's section from the first character of its sort key and shows the header only on the
 * first row of that section, so the list must arrive grouped by sort key. setData swaps both the
 * list and the keyword and redraws everything. Clicks on a row are passed to the listener with the
 * row's index.
 */
package d.f.a.l.portal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.StringUtils;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PortalAdapter extends RecyclerView.Adapter<PortalAdapter.PortalViewHolder> {

    public final Context context;
    public List<PlatformBean> platforms;
    public OnPortalClickListener clickListener;
    public String keyword;

    public PortalAdapter(Context context, List<PlatformBean> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    /**
     * Scans linearly for the first row whose upper-cased sort key starts with the given character
     * code, and returns -1 when none does. Each sort key must be non-empty for charAt(0) to
     * succeed.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = platforms.get(i).getSortLetters();
            char firstChar = StringUtils.toUpperCase(sortStr).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section id is the raw char code of the sort key's first character, and it is not
     * upper-cased here.
     */
    public int getSectionForPosition(int position) {
        return platforms.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }

    @Override
    public void onBindViewHolder(@NotNull PortalViewHolder holder, int position) {
        PlatformBean platform = platforms.get(position);
        //当前需要显示的部分
        int section = getSectionForPosition(position);
        //根据当前的部分来获得显示的位置
        int position2 = getPositionForSection(section);
        // With keys A, A, B, the row at position 1 maps to section 'A', whose first row is 0, so
        // its header is hidden while rows 0 and 2 show 'A' and 'B'. A row whose sort key equals
        // the bzt_portal_recommend string gets the bzt_nearest_portal text as its header instead
        // of the key.
        if (position == position2) {
            holder.catalogView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(platform.getSortLetters(), context.getResources().getString(R.string.bzt_portal_recommend))) {
                holder.catalogView.setText(context.getResources().getString(R.string.bzt_nearest_portal));
            } else {
                holder.catalogView.setText(platform.getSortLetters());
            }

        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        // Letters are coloured in a repeating four-step cycle through the alphabet: A, E, I…
        // orange; B, F, J… blue; C, G, K… green; D, H, L… purple. K is ten steps after A and 10
        // mod 4 is 2, so it lands on green. '#' joins green and one non-Latin key joins purple.
        // Any other key leaves the badge as it was last styled.
        switch (platform.getSortLetters()) {
            case "A":
            case "E":
            case "I":
            case "M":
            case "Q":
            case "U":
            case "Y":
                holder.platformIcon.setBackgroundResource(R.mipmap.bzt_img_cut_platform_orange_icon);
                holder.platformText.setTextColor(ContextCompat.getColor(context, R.color.bzt_login_text_orange));
                break;
            case "B":
            case "F":
            case "J":
            case "N":
            case "R":
            case "V":
            case "Z":
                holder.platformIcon.setBackgroundResource(R.mipmap.bzt_img_cut_platform_blue_icon);
                holder.platformText.setTextColor(ContextCompat.getColor(context, R.color.bzt_login_text_blue));
                break;
            case "C":
            case "G":
            case "K":
            case "O":
            case "S":
            case "W":
            case "#":
                holder.platformIcon.setBackgroundResource(R.mipmap.bzt_img_cut_platform_green_icon);
                holder.platformText.setTextColor(ContextCompat.getColor(context, R.color.bzt_login_text_green));
                break;
            case "D":
            case "H":
            case "L":
            case "P":
            case "T":
            case "X":
            case "荐":
                holder.platformIcon.setBackgroundResource(R.mipmap.bzt_img_cut_platform_purple_icon);
                holder.platformText.setTextColor(ContextCompat.getColor(context, R.color.bzt_login_text_purple));
                break;
            default:
                break;
        }

        // The badge shows the first character of the platform name, so the name must be non-empty.
        String portalIcon = "" + platform.getPlatformname().charAt(0);
        holder.platformText.setText(portalIcon);

        //设置相应的名称搜索关键字高亮的效果
        boolean needHighLight = !TextUtils.isEmpty(this.keyword);
        // The name is split into three spans around the first occurrence of the keyword, with the
        // middle span in style2 and the rest in style0. For the name "North Station" and the
        // keyword "Station", indexOf gives 6, so the spans are 0–6, 6–13 and an empty 13–13.
        if (needHighLight) {
            String title = platform.getPlatformname();
            SpannableString textSpan = new SpannableString(title);
            textSpan.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, title.indexOf(keyword), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new TextAppearanceSpan(context, R.style.style2), title.indexOf(keyword), title.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new TextAppearanceSpan(context, R.style.style0), title.indexOf(keyword) + keyword.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(textSpan, TextView.BufferType.SPANNABLE);
        } else {
            holder.titleView.setText(platform.getPlatformname());
        }

        if (clickListener != null) {
            // The listener is attached only if it was set before this row was bound. The index
            // passed is the position at bind time.
            holder.platformLayout.setOnClickListener(v -> clickListener.onItemClick(v, position));
        }
    }

    @Override
    public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bzt_portal_item, parent, false);
        return new PortalViewHolder(view);
    }

    public void setOnPortalClickListener(OnPortalClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * The list and the keyword are replaced together so a filtered result and its highlight stay
     * in step, and every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<PlatformBean> data, String keyword) {
        this.platforms = data;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public static class PortalViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView catalogView;
        public RelativeLayout platformLayout;
        public ImageView platformIcon;
        public TextView platformText;

        public PortalViewHolder(View itemView) {
            super(itemView);
            // The title view id is read from a different R class than the other four views.
            titleView = itemView.findViewById(com.quaralia.crash.R.id.title);
            catalogView = itemView.findViewById(R.id.catalog);
            platformLayout = itemView.findViewById(R.id.rl_platform);
            platformIcon = itemView.findViewById(R.id.iv_platform);
            platformText = itemView.findViewById(R.id.tv_platform);
        }
    }

    public interface OnPortalClickListener {
        void onItemClick(View view, int index);
    }

}
