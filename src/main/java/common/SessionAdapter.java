/*
 * Binds a list of Session values to session_row views and turns a tap into a ViewerActivity
 * launch. The interstitial can arrive after construction through setInterstitialAd. Each tap reads
 * whatever interstitial is set at that moment, together with the "Disabled" preference, so writing
 * that flag stops ads from the next tap on. The list is held by reference, so changes to it need
 * the usual notify calls before rows show them.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import fenvobex.computer.training.R;
import fenvobex.computer.training.ViewerActivity;

/**
 * The chapter index: one row a session. A tap shows the interstitial while ads are on, then
 * opens the viewer at the session's start page.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Session> sessions;
    /**
     * Not final, because setInterstitialAd replaces it later; while it is null, taps go straight
     * to the viewer.
     */
    private InterstitialAd interstitialAd;
    private final PreferenceStore prefs;

    public SessionAdapter(Context context, ArrayList<Session> sessions, InterstitialAd interstitialAd, PreferenceStore prefs) {
        this.context = context;
        this.sessions = sessions;
        this.interstitialAd = interstitialAd;
        this.prefs = prefs;
    }

    /** The index loads its interstitial after the list is built and hands it on here. */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView chapter;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivSession);
            title = view.findViewById(R.id.tvSessionTitle);
            chapter = view.findViewById(R.id.tvSessionChapter);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.session_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Session session = sessions.get(position);
        holder.image.setImageDrawable(session.getImage());
        holder.title.setText(session.getTitle());
        holder.chapter.setText(session.getChapter());
        // The listener captures this row's session; when a recycled holder is rebound, the new
        // row's listener replaces it.
        holder.itemView.setOnClickListener(v -> {
            if (interstitialAd != null && !prefs.getBoolean("Disabled")) {
                // Requires the context to be an Activity. The interstitial is shown before the
                // viewer starts, within the same tap.
                interstitialAd.show((Activity) context);
            }
            Intent intent = new Intent(context, ViewerActivity.class);
            // The cast unboxes the Integer so that putExtra's int overload is chosen and the extra
            // is stored as an int.
            intent.putExtra("getInitialPage", (int) session.getStartPage());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }
}
