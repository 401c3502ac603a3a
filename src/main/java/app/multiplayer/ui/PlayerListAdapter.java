/*
 * Backs an Android list of multiplayer players. The local player comes first, followed by the
 * registry's players, and each row shows the name, the state as localized text, the location with
 * the device, and an invite button. refreshPlayers rebuilds the list from the registry, and
 * notifyDataSetChanged calls it before the base notification, so the row count and the content
 * stay in step. Invites run off the UI thread, and the row's button and spinner are switched back
 * on the UI thread when an invitation ends cancelled.
 */
package app.multiplayer.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;

import app.game.resources.StringResources;
import app.multiplayer.Player;
import app.multiplayer.PlayerRegistry;
import app.background.cache.Fonts;
import app.core.Awaitable;
import app.ads.AndroidUtils;

import java.util.List;

public class PlayerListAdapter extends BaseAdapter {

    /**
     * Registry that supplies the self player and the other players, and through which invites are
     * sent.
     */
    public PlayerRegistry<Object> playerSource;

    /**
     * Self at index 0, then the registry's players; replaced by each call to refreshPlayers.
     */
    public List<Player<Object>> players;
    public Activity activity;
    /**
     * Loaded once in the constructor and applied to every text view and the invite button in each
     * row.
     */
    public Typeface typeface;

    public PlayerListAdapter(Activity activity, PlayerRegistry<Object> playerSource) {
        this.playerSource = playerSource;
        // activity must be assigned before loadTypeface, which reads its assets, and playerSource
        // before refreshPlayers.
        this.activity = activity;
        this.typeface = loadTypeface();
        refreshPlayers();
    }

    public int getCount() {
        // The count includes self, so three remote players give 4 rows.
        return players.size();
    }

    public Player<Object> getItem(int i) {
        return players.get(i);
    }

    public long getItemId(int i) {
        // The row position serves as the id, so an id follows the position, not the player, when
        // the list changes.
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row is reused as it is; only a missing one is inflated from gameroom_item.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            view = li.inflate(R.layout.gameroom_item, null);
        }

        final Player<Object> player = players.get(position);
        // A null entry returns the row as it was passed in, without binding it.
        if (player == null) {
            return view;
        }

        TextView playerNameLabel = (TextView) view.findViewById(R.id.player_name_label);
        playerNameLabel.setTypeface(typeface);

        TextView playerName = (TextView) view.findViewById(R.id.player_name);
        String name = player.getName();
        playerName.setText(name);
        playerName.setTypeface(typeface);

        TextView playerStatusLabel = (TextView) view.findViewById(R.id.player_status_label);
        playerStatusLabel.setTypeface(typeface);

        TextView playerStatus = (TextView) view.findViewById(R.id.player_status);
        PlayerState state = player.getState();
        String value = state.toString();
        // The status text is looked up by resource name from the state's string form; if that form
        // is IDLE, the name looked up is status_IDLE.
        int id = AndroidUtils.getResourceId(StringResources.class, "status_" + value);
        playerStatus.setText(id);
        playerStatus.setTypeface(typeface);


        TextView playerAddressLabel = (TextView) view.findViewById(R.id.player_address_label);
        playerAddressLabel.setTypeface(typeface);

        TextView playerAddress = (TextView) view.findViewById(R.id.player_address);

        // Shown as the location followed by the device in parentheses.
        playerAddress.setText(player.getLocation() + "(" + player.getDevice() + ")");
        playerAddress.setTypeface(typeface);


        final Button inviteButton = (Button) view.findViewById(R.id.invitebutton);
        inviteButton.setTypeface(typeface);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner is hidden on every bind, including on a recycled row.
        progressBar.setVisibility(View.INVISIBLE);

        // Position 0 is the local player, as refreshPlayers puts it there; its name gets the self
        // suffix and it offers no invite.
        if (position == 0) {
            playerName.setText(name + " (" + activity.getString(R.string.self) + ")");
            inviteButton.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set explicitly because a recycled row may come from position 0, where
            // the button was hidden.
            inviteButton.setVisibility(View.VISIBLE);

            // A click hides the button and shows the spinner at once. The invite runs on
            // a background task, and the controls are restored only if that invitation ends cancelled.
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invite and its wait run through MyApplication.executeTask, so the click
                    // handler returns at once.
                    MyApplication.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            Awaitable invitation = getPlayerSource(PlayerListAdapter.this).invite(player);
                            // Waits on the invitation with 15000 as the limit; the controls are
                            // touched afterwards only if it reports cancelled.
                            invitation.waitFor(15000);
                            if (invitation.isCancelled()) {
                                // View changes are posted with runOnUiThread because this code
                                // runs on the background task.
                                getActivity(PlayerListAdapter.this).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inviteButton.setVisibility(View.VISIBLE);

                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                    });
                    // These run right after the task is scheduled, on the UI thread, so the button
                    // is hidden before the invite finishes.
                    inviteButton.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.VISIBLE);
                }
            });


            // Only a player in the IDLE state can be invited; any other state leaves the button
            // visible but disabled.
            inviteButton.setEnabled(state == PlayerState.IDLE);
        }

        return view;
    }

    /**
     * Accessors through which the anonymous listener and task reach the adapter's fields; the
     * registry comes back as a raw type.
     */
    public static PlayerRegistry getPlayerSource(PlayerListAdapter playerListAdapter) {
        return playerListAdapter.playerSource;
    }

    public static Activity getActivity(PlayerListAdapter playerListAdapter) {
        return playerListAdapter.activity;
    }


    @Override
    public void notifyDataSetChanged() {
        // The list is rebuilt before the base notification, so views query the count and items
        // from the fresh list.
        refreshPlayers();
        super.notifyDataSetChanged();
    }

    public final Typeface loadTypeface() {
        return Fonts.defaultFontC.getTypeface(activity.getAssets());
    }

    public final void refreshPlayers() {
        players = playerSource.getPlayers();
        // Self is inserted at the front of the list object the registry returned, modifying it in
        // place; this is what puts self at position 0.
        players.add(0, playerSource.getSelf());
    }
}
