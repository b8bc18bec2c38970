/*
 * Checks how CompoundIngredientDb.addOrUpdate treats a repeated ingredient name. With no drug id,
 * it overwrites quantity and cost on the first row of that name and returns -1. A drug id not yet
 * stored under the name adds a row.
 */
package claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The duplicate-ingredient rule of a compound claim's ingredient list (CompoundIngredientDb.addOrUpdate). */
@RunWith(RobolectricTestRunner.class)
public class CompoundIngredientRulesTest {

    private CompoundIngredientDb db;

    @Before
    public void open() {
        // Each test opens the database and deletes every row first, so counts and list positions
        // start from an empty table.
        db = new CompoundIngredientDb(RuntimeEnvironment.getApplication());
        db.open();
        db.deleteAll();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void sameNameWithoutDrugIdUpdatesQuantityAndCostInsteadOfAddingARow() {
        assertTrue(db.addOrUpdate("", "Grass pollen", "1", "10.00") > 0);
        // A positive result marked the first insert; -1 marks this second call as an update, not a
        // new row.
        assertEquals(-1, db.addOrUpdate("", "Grass pollen", "3", "30.00"));

        assertEquals(1, db.countItems());
        assertEquals("3", db.findByName("Grass pollen").getQuantity());
        assertEquals("30.00", db.findByName("Grass pollen").getCost());
    }

    @Test
    public void sameNameWithANewDrugIdAddsARowButAKnownDrugIdDoesNot() {
        db.addOrUpdate("D1", "Dust mite", "1", "5.00");
        db.addOrUpdate("D2", "Dust mite", "1", "6.00");
        // D2 is already stored under this name, so this call updates it and two rows remain, one
        // per drug id.
        assertEquals(-1, db.addOrUpdate("D2", "Dust mite", "9", "9.00"));

        assertEquals(2, db.countItems());
    }

    @Test
    public void sameNameWithoutDrugIdUpdatesOnlyTheFirstRowOfThatName() {
        db.addOrUpdate("D1", "Dust mite", "1", "5.00");
        db.addOrUpdate("D2", "Dust mite", "2", "6.00");
        db.addOrUpdate("", "Dust mite", "9", "9.00");

        // Index 1 is the D2 row in insertion order; its quantity stays 2 because the update
        // without a drug id changed only the first row of the name, D1.
        assertEquals("D2", db.getAll().get(1).getDrugId());
        assertEquals("2", db.getAll().get(1).getQuantity());
    }
}
