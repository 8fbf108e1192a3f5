package sollaro.com.sis;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredStickersTest {

    @Test
    public void aSavedStickerIsFoundByItsIdInItsOwnListOnly() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals("", db.getName2(42));

        db.insertData(new byte[]{1, 2, 3}, "42", "doge");
        // the sticker lists count a row as saved when the lookup gives back its id
        assertEquals("42", db.getName2(42));
        assertEquals("", db.agetName2(42));

        db.insertData2(new byte[]{4}, "42", "doge");
        db.deleteData2("42");
        assertEquals("", db.getName2(42));
        assertEquals("42", db.agetName2(42));
        db.deleteData3("42");
        assertEquals("", db.agetName2(42));
        db.close();
    }
}
