/*
 * Tests the invite screens. Invitees are registered through the server to build a ranking, and the
 * test then checks the ranking counts, the copied link, the link on the invite card and the rules
 * page. familyOf() inserts a family row owned by an account so that the account can invite people
 * too.
 */
package com.example.kstxservice.ui.space;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.entity.RankUserRegisterEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.InviteFriendCardActivity;
import com.example.kstxservice.ui.InviteFriendsActivity;
import com.example.kstxservice.ui.InviteScoreRuleActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends SpaceTest {

    /** The invitee starts a family tree of their own. */
    private static String familyOf(String account) {
        JSONObject f = new JSONObject();
        f.put("account_id", account);
        // The family code is built from the account id, so each account gets its own code.
        f.put("family_code", "F" + account);
        return backend.store.insert("family", "id", f).getString("id");
    }

    @Test
    public void theInviteScreensShowTheRankingTheCardAndTheRules() {
        UserEntity u = loggedInUser();
        // The user invites two relatives and the first of them invites one more, so first place
        // shows 2 and second place shows 1.
        String friend = invitee(u.getFamily_tree_id());
        invitee(u.getFamily_tree_id());
        invitee(familyOf(friend));
        // The link ends in the user's account id, and both the clipboard copy and the invite card
        // must show it.
        String link = "http://www.app.example/appInvite/InviteMemberRegister/" + u.getSys_account_id();

        InviteFriendsActivity a = start(InviteFriendsActivity.class, null);
        View screen = a.getWindow().getDecorView();
        waitFor(() -> "2位".equals(text(screen, R.id.first_rank_frends)));
        assertEquals("1位", text(screen, R.id.second_rank_frends));
        ListView rank = a.findViewById(R.id.rank_ist);
        // The user's row is found by account id rather than by assuming its position in the
        // ranking.
        int mine = -1;
        for (int i = 0; i < rank.getAdapter().getCount(); i++)
            if (u.getSys_account_id().equals(((RankUserRegisterEntity) rank.getAdapter().getItem(i)).getSys_account_id())) mine = i;
        TextView invites = rank.getAdapter().getView(mine, null, rank).findViewById(R.id.rank_invite);
        assertEquals("2位", invites.getText().toString());

        click(a, R.id.copy_link_bt);
        assertEquals(link, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(a, R.id.create_invite_card);
        InviteFriendCardActivity card = start(InviteFriendCardActivity.class, nextStarted(a));
        assertEquals(link, text(card.getWindow().getDecorView(), R.id.card_link));

        // The top-right button starts the rules screen, whose web view must load the rules page.
        topRight(a);
        Intent rules = nextStarted(a);
        InviteScoreRuleActivity r = start(InviteScoreRuleActivity.class, rules);
        assertEquals("http://www.app.example/appInvite/inviteScoreRule", shadowOf(r.<android.webkit.WebView>findViewById(R.id.play_web)).getLastLoadedUrl());
    }
}
