/*
 * Drives the nagar side of the app through AppDriver's helpers: each test logs in under one role,
 * acts on the screen the driver holds as current, and checks views, toasts and started activities.
 * The EO and SDM tests first call safaiKarmchariRecordsTwoWards, which saves records for ward 1
 * and ward 3 and logs out, and then list, edit, approve and freeze those rows. In every call to
 * submit and edit, the ten counts after the ward alternate house and flag counts, and assertRow
 * expects their two sums.
 */
package in.india.anushravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import in.india.request_model.LoginRequestBean;
import in.india.rest.ApiClient;
import in.india.rest.ApiInterface;
import in.india.util.UserPreference;

import java.io.IOException;

import org.junit.Test;

/** The nagar side: safai karmchari, EO and SDM screens, the success screen and logout. */
public class NagarSideTest extends AppDriver {

    /**
     * The EO and SDM print actions open this same export path on two different hosts.
     */
    static final String EXPORT = "/apk/exporter/index.php/Excel_export/nagar_palika_data";

    /**
     * Picks the nagar side and the safai role, then signs in, and returns the screen the login
     * lands on.
     */
    SafaiKarmchariActivity loginAsSafaiKarmchari() {
        return login(R.id.nagar, R.id.safai, "safai", "safai@123");
    }

    /** The safai karmchari records two wards, then logs out. */
    void safaiKarmchariRecordsTwoWards() {
        Activity safai = loginAsSafaiKarmchari();
        submit(1, 30, 25, 1, 1, 0, 0, 2, 2, 0, 0);
        // Points the driver back at the safai screen, so the second submit and the logout act on
        // it and not on a screen the first submit opened.
        current = safai;
        submit(3, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0);
        current = safai;
        click(R.id.logout);
        next();
    }

    /**
     * Clicks print, takes the activity that the given screen started next, checks that it is a
     * view intent and returns it so the caller can check the address.
     */
    Intent printed(Activity screen) {
        click(R.id.print);
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        return print;
    }

    @Test
    public void safaiKarmchariSubmitsAWardRecordAndSeesTheServersMessage() {
        Activity safai = loginAsSafaiKarmchari();
        assertEquals("Welcome Mohan Lal", text(safai.getWindow().getDecorView(), R.id.name));
        assertEquals("Rampur Nagar", text(safai.getWindow().getDecorView(), R.id.block));
        Spinner wards = safai.findViewById(R.id.spinner_gram);
        // The spinner starts on the prompt entry, so no ward is chosen until the user picks one.
        assertEquals(4, wards.getCount());
        assertEquals("Select Ward", text(wards.getSelectedView(), R.id.text_name));

        submit(2, 30, 25, 1, 1, 0, 0, 2, 2, 0, 0);
        SuccessfulActivity success = next();
        assertEquals("Flag record of Ward 2 saved", text(success.getWindow().getDecorView(), R.id.text));
        // After a save the first flag field on the form is empty again.
        assertEquals("", text(safai.getWindow().getDecorView(), R.id.flags1));
        // Back on the success screen finishes it.
        success.onBackPressed();
        assertTrue(success.isFinishing());
    }

    @Test
    public void safaiKarmchariSubmitIsRefusedWithoutWardOrFlagsAndForARepeatedWard() {
        Activity safai = loginAsSafaiKarmchari();
        // With nothing chosen, the missing ward is reported first.
        click(R.id.submit);
        assertEquals("Please select ward.", lastToast());

        // A ward and one count are still not enough: the flag count is missing, so the submit is
        // refused.
        choose(1);
        type(R.id.number1, "7");
        click(R.id.submit);
        assertEquals("Please enter number of flags.", lastToast());

        submit(1, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0);
        next();
        current = safai;
        // A second record for ward 1 shows the server's refusal as a toast, and no success screen
        // opens.
        submit(1, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("Record already added for Ward 1", lastToast());
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void safaiKarmchariDetailsEditsARow() {
        Activity safai = loginAsSafaiKarmchari();
        submit(1, 30, 25, 1, 1, 0, 0, 2, 2, 0, 0);
        current = safai;
        click(R.id.details);
        next();
        // Expected sums: houses 30+1+0+2+0 = 33, flags 25+1+0+2+0 = 28.
        assertRow(0, "1. Rampur, Rampur Nagar, Ward 1", "33", "28");

        // After the edit: houses 31+1+0+2+0 = 34, flags 30+1+0+2+0 = 33, and the flags1 column
        // shows the new first flag count, 30.
        edit(0, 31, 30, 1, 1, 0, 0, 2, 2, 0, 0);
        assertRow(0, "1. Rampur, Rampur Nagar, Ward 1", "34", "33");
        assertEquals("30", text(row(0), R.id.flags1));
    }

    @Test
    public void eoApprovesEditsAndFreezesTheNagarPalika() {
        safaiKarmchariRecordsTwoWards();
        EOActivity eo = login(R.id.nagar, R.id.eo, "eo", "eo@123");
        assertRow(1, "2. Rampur, Rampur Nagar, Ward 3", "12", "12");

        row(1).findViewById(R.id.checkbox).performClick();
        settle();
        edit(0, 30, 30, 1, 1, 0, 0, 2, 2, 0, 0);
        // Houses and flags are both 30+1+0+2+0 = 33.
        assertRow(0, "1. Rampur, Rampur Nagar, Ward 1", "33", "33");
        assertTrue("the approval was kept", ((CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());

        // Freezing stamps every row with a time matching FROZEN_TIME and disables its approval
        // box.
        click(R.id.freez);
        for (int position = 0; position < 2; position++) {
            assertTrue(text(row(position), R.id.date).matches(FROZEN_TIME));
            assertFalse(row(position).findViewById(R.id.checkbox).isEnabled());
        }
        // A frozen row refuses to open for editing.
        openEditor(0);
        assertEquals("Already freezed, cannot edit", lastToast());

        assertEquals("https://portal.example" + EXPORT, printed(eo).getDataString());
    }

    @Test
    public void sdmListsTheWardsAndWithdrawsAnApproval() {
        safaiKarmchariRecordsTwoWards();
        SDMActivity sdm = login(R.id.nagar, R.id.sdm, "sdm", "sdm@123");
        assertRow(0, "1. Rampur, Rampur Nagar, Ward 1", "33", "28");
        assertRow(1, "2. Rampur, Rampur Nagar, Ward 3", "12", "12");

        // Approves ward 1 and restarts the screen, so the checked box must come from stored state
        // and not from the click alone.
        CheckBox approve = row(0).findViewById(R.id.checkbox);
        approve.performClick();
        settle();
        start();
        approve = row(0).findViewById(R.id.checkbox);
        assertTrue(approve.isChecked());
        // Withdraws the approval the same way; sdm is reassigned because printed needs the
        // restarted screen.
        approve.performClick();
        settle();
        sdm = start();
        assertFalse(((CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());

        // Houses and flags are both 13+0+0+0+0 = 13.
        edit(1, 13, 13, 0, 0, 0, 0, 0, 0, 0, 0);
        assertRow(1, "2. Rampur, Rampur Nagar, Ward 3", "13", "13");
        click(R.id.freez);
        assertTrue(text(row(1), R.id.date).matches(FROZEN_TIME));

        assertEquals("https://reports.example" + EXPORT, printed(sdm).getDataString());
    }

    @Test
    public void logoutFromANagarSideScreenForgetsTheUser() {
        login(R.id.nagar, R.id.eo, "eo", "eo@123");
        click(R.id.logout);
        // Logout lands on the side chooser and clears the stored user id, so the next start opens
        // the chooser instead of a role screen.
        assertTrue(next() instanceof TypeSelectActivity);
        assertNull(UserPreference.getPreference(current).getId());
        assertTrue(start() instanceof TypeSelectActivity);
    }

    @Test
    public void rowsStayEditableWhenTheListFailsToReload() {
        Activity safai = loginAsSafaiKarmchari();
        submit(1, 30, 25, 1, 1, 0, 0, 2, 2, 0, 0);
        current = safai;
        click(R.id.details);
        next();
        editWhileTheReloadFails("get_ward_count_added_list");
        current = safai;
        click(R.id.logout);
        next();

        login(R.id.nagar, R.id.eo, "eo", "eo@123");
        editWhileTheReloadFails("get_ward_count_added_list");
        click(R.id.logout);
        next();

        login(R.id.nagar, R.id.sdm, "sdm", "sdm@123");
        editWhileTheReloadFails("get_ward_count_added_list");
    }

    @Test
    public void approvalBoxesFollowTheServersAnswer() throws IOException {
        safaiKarmchariRecordsTwoWards();
        login(R.id.nagar, R.id.eo, "eo", "eo@123");
        // The freeze is sent through the app's own ApiClient and request bean, not through the EO
        // screen; the request carries only the nagar palika id.
        LoginRequestBean nagarPalika = new LoginRequestBean();
        nagarPalika.setNp_id("201");
        // The SDM freezes the nagar palika from another phone meanwhile.
        approvalsFollowTheServer(ApiClient.getClient().create(ApiInterface.class).ward_np_save_frezz_flag_count(nagarPalika));
    }
}
