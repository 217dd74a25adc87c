/*
 * Checks the app's entry flow: what the first start opens, how each side's chooser leads to the
 * login screen and back, and what a login stores. The tests also cover how a stored user changes
 * the next start, and which inputs the login screen refuses before or after asking the server.
 */
package in.india.anushravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.india.util.UserPreference;

import org.junit.Test;

/** The start, the choice of side and role, and the login. */
public class StartAndLoginTest extends AppDriver {

    @Test
    public void firstStartOpensTypeSelect() {
        // With no stored user, the first start opens the side chooser.
        assertTrue(start() instanceof TypeSelectActivity);
    }

    @Test
    public void eachSideLeadsToLoginAndBackReturnsToItsChooser() {
        start();
        click(R.id.gram);
        assertTrue(next() instanceof TypeGramActivity);
        click(R.id.district);
        assertTrue(next() instanceof LoginActivity);
        // Back from the login returns to the chooser of the side that led there, and a second back
        // returns to the start chooser.
        current.onBackPressed();
        assertTrue(next() instanceof TypeGramActivity);
        current.onBackPressed();
        assertTrue(next() instanceof TypeSelectActivity);

        click(R.id.nagar);
        assertTrue(next() instanceof TypeNagarActivity);
        click(R.id.sdm);
        assertTrue(next() instanceof LoginActivity);
        current.onBackPressed();
        assertTrue(next() instanceof TypeNagarActivity);
        current.onBackPressed();
        assertTrue(next() instanceof TypeSelectActivity);
    }

    @Test
    public void loginStoresTheUserAndTheNextStartGoesStraightToItsScreen() {
        // A successful login stores the user's name, and the block screen greets that user.
        assertTrue(login(R.id.gram, R.id.block, "block", "block@123") instanceof BlockActivity);
        assertEquals("Ravi Kumar", UserPreference.getPreference(current).getName());
        assertEquals("Welcome Ravi Kumar", text(current.getWindow().getDecorView(), R.id.name));

        // With the user stored, the next start skips the choosers and opens the block screen.
        assertTrue(start() instanceof BlockActivity);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageForWrongCredentials() {
        start();
        click(R.id.nagar);
        next();
        click(R.id.eo);
        next();
        // A user id of only spaces counts as empty.
        type(R.id.user_id, "   ");
        click(R.id.submit);
        assertEquals("Please enter user id", lastToast());

        type(R.id.user_id, "eo");
        click(R.id.submit);
        // With a user id but no password, the password check refuses the submit.
        assertEquals("Please enter valid password", lastToast());

        type(R.id.password, "wrong");
        click(R.id.submit);
        // Wrong credentials show the server's message, keep the login screen open and store no
        // user.
        assertEquals("Invalid user id or password", lastToast());
        assertTrue(current instanceof LoginActivity);
        assertNull(UserPreference.getPreference(current));
    }
}
