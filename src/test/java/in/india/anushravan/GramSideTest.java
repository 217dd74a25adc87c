/*
 * Exercises the gram side end to end through AppDriver's helpers: each test logs in a seeded user
 * by side and role, works the screens with clicks, spinner choices and count forms, and checks the
 * text, toasts, dialogs and started intents that follow. Tests for the block and district officers
 * first run secretaryRecordsTwoGramPanchayats so that their lists hold two rows. The server is
 * reseeded before every test, so records made in one test never reach another.
 */
package in.india.anushravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import in.india.request_model.LoginRequestBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.util.UserPreference;

import java.io.IOException;

import org.junit.Test;

/** The gram side: secretary, block and district screens, the success screen and logout. */
public class GramSideTest extends AppDriver {

    /**
     * Both the block and the district screens are expected to open this same export address with a
     * view intent when print is clicked.
     */
    static final String BLOCK_EXPORT = "https://app-server.example/apk/exporter/index.php/Excel_export/block_data";

    SecretaryActivity loginAsSecretary() {
        return login(R.id.gram, R.id.secretory, "secretary", "secretary@123");
    }

    /** The secretary records two gram panchayats, then logs out. */
    void secretaryRecordsTwoGramPanchayats() {
        Activity secretary = loginAsSecretary();
        // Counts come in house, flag pairs for the five categories: 10+2+1+3+4 gives 20 houses and
        // 8+2+1+2+0 gives 13 flags, the totals the lists later show for this panchayat.
        submit(1, 10, 8, 2, 2, 1, 1, 3, 2, 4, 0);
        current = secretary;
        submit(2, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0);
        current = secretary;
        click(R.id.logout);
        next();
    }

    @Test
    public void secretarySubmitsARecordAndSeesTheServersMessage() {
        Activity secretary = loginAsSecretary();
        assertEquals("Welcome Sunita Devi", text(secretary.getWindow().getDecorView(), R.id.name));
        assertEquals("Sadar", text(secretary.getWindow().getDecorView(), R.id.block));
        Spinner grams = secretary.findViewById(R.id.spinner_gram);
        // Four entries, the first being the prompt, so the panchayats the tests pick start at
        // position 1.
        assertEquals(4, grams.getCount());
        assertEquals("Select Gram Panchayat", text(grams.getSelectedView(), R.id.text_name));

        submit(1, 10, 8, 2, 2, 1, 1, 3, 2, 4, 0);
        SuccessfulActivity success = next();
        assertEquals("Flag record of Amarpur saved", text(success.getWindow().getDecorView(), R.id.text));
        assertEquals("", text(secretary.getWindow().getDecorView(), R.id.number1));
        click(R.id.submit);
        assertTrue(success.isFinishing());
    }

    @Test
    public void secretarySubmitIsRefusedWithoutGramHousesOrFlagsAndForARepeatedGram() {
        Activity secretary = loginAsSecretary();
        // The checks come in order, panchayat, then houses, then flags, and each refusal is a
        // toast.
        click(R.id.submit);
        assertEquals("Please select gram panchayat.", lastToast());

        choose(1);
        click(R.id.submit);
        assertEquals("Please enter number of houses.", lastToast());

        type(R.id.number1, "4");
        click(R.id.submit);
        assertEquals("Please enter number of flags.", lastToast());

        submit(1, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0);
        next();
        current = secretary;
        // The server refuses a second record for the same panchayat, and no success screen opens.
        submit(1, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("Record already added for Amarpur", lastToast());
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void secretaryDetailsEditsARow() {
        Activity secretary = loginAsSecretary();
        submit(1, 10, 8, 2, 2, 1, 1, 3, 2, 4, 0);
        current = secretary;
        click(R.id.details);
        next();
        assertRow(0, "1. Rampur, Sadar, Amarpur", "20", "13");
        assertEquals("Not Freezed Yet!", text(row(0), R.id.date));

        // 11+2+1+3+4 gives 21 houses and 9+2+1+2+1 gives 15 flags; the closed dialog means the
        // save went through and the row shows the reloaded totals.
        Dialog editor = edit(0, 11, 9, 2, 2, 1, 1, 3, 2, 4, 1);
        assertFalse(editor.isShowing());
        assertRow(0, "1. Rampur, Sadar, Amarpur", "21", "15");
        assertEquals("11", text(row(0), R.id.number1));
    }

    @Test
    public void blockOfficerApprovesEditsAndFreezesTheBlock() {
        secretaryRecordsTwoGramPanchayats();
        BlockActivity block = login(R.id.gram, R.id.block, "block", "block@123");
        assertEquals(2, list().getAdapter().getItemCount());
        assertRow(1, "2. Rampur, Sadar, Belgaon", "5", "5");

        CheckBox approve = row(0).findViewById(R.id.checkbox);
        assertFalse(approve.isChecked());
        approve.performClick();
        settle();
        edit(1, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0);
        assertRow(1, "2. Rampur, Sadar, Belgaon", "6", "6");
        // An approval made before the edit survives the list's reload after the edit, and the box
        // stays enabled until the freeze.
        assertTrue("the approval was kept", ((CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(row(0).findViewById(R.id.checkbox).isEnabled());

        click(R.id.freez);
        for (int position = 0; position < 2; position++) {
            assertTrue(text(row(position), R.id.date).matches(FROZEN_TIME));
            assertFalse(row(position).findViewById(R.id.checkbox).isEnabled());
        }
        Dialog before = openEditor(1);
        assertEquals("Already freezed, cannot edit", lastToast());
        assertRow(1, "2. Rampur, Sadar, Belgaon", "6", "6");
        // getLatestDialog may return nothing or the editor dismissed after the earlier edit, hence
        // the check on isShowing rather than on null alone.
        assertFalse(before != null && before.isShowing());

        click(R.id.print);
        Intent print = shadowOf(block).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        assertEquals(BLOCK_EXPORT, print.getDataString());
    }

    @Test
    public void districtOfficerListsTheBlocksRowsAndWithdrawsAnApproval() {
        secretaryRecordsTwoGramPanchayats();
        login(R.id.gram, R.id.district, "district", "district@123");
        assertRow(0, "1. Rampur, Sadar, Amarpur", "20", "13");
        assertRow(1, "2. Rampur, Sadar, Belgaon", "5", "5");

        CheckBox approve = row(1).findViewById(R.id.checkbox);
        approve.performClick();
        settle();
        approve.performClick();
        settle();
        // Restarting lands straight on the district screen, and the freshly loaded list showing
        // the box unchecked means the withdrawal, not the approval, is what the server holds.
        DistrictActivity district = start();
        assertFalse(((CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());

        edit(1, 7, 6, 0, 0, 0, 0, 0, 0, 0, 0);
        assertRow(1, "2. Rampur, Sadar, Belgaon", "7", "6");
        click(R.id.freez);
        assertTrue(text(row(1), R.id.date).matches(FROZEN_TIME));

        click(R.id.print);
        assertEquals(BLOCK_EXPORT, shadowOf(district).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutForgetsTheUserAndTheNextStartOpensTypeSelect() {
        loginAsSecretary();
        click(R.id.logout);
        assertTrue(next() instanceof TypeSelectActivity);
        // The saved user still exists after logout but without an id, and the next start still
        // opens the type selection.
        assertNull(UserPreference.getPreference(current).getId());
        assertTrue(start() instanceof TypeSelectActivity);
    }

    @Test
    public void rowsStayEditableWhenTheListFailsToReload() {
        Activity secretary = loginAsSecretary();
        submit(1, 10, 8, 2, 2, 1, 1, 3, 2, 4, 0);
        current = secretary;
        click(R.id.details);
        next();
        editWhileTheReloadFails("get_gp_count_added_list");
        // The logout button is on the secretary screen, not on the details list that next() made
        // current.
        current = secretary;
        click(R.id.logout);
        next();

        login(R.id.gram, R.id.block, "block", "block@123");
        // The same list call is made to fail for all three roles, as each lists rows through
        // get_gp_count_added_list.
        editWhileTheReloadFails("get_gp_count_added_list");
        click(R.id.logout);
        next();

        login(R.id.gram, R.id.district, "district", "district@123");
        editWhileTheReloadFails("get_gp_count_added_list");
    }

    @Test
    public void approvalBoxesFollowTheServersAnswer() throws IOException {
        secretaryRecordsTwoGramPanchayats();
        login(R.id.gram, R.id.block, "block", "block@123");
        // Built here but not sent; approvalsFollowTheServer executes it synchronously after the
        // first row is approved, so the later taps meet a frozen block.
        LoginRequestBean block = new LoginRequestBean();
        block.setBlock_code("101");
        // The district officer freezes the block from another phone meanwhile.
        approvalsFollowTheServer(ApiClient.getClient().create(ApiInterface.class).gp_block_save_frezz_flag_count(block));
    }
}
