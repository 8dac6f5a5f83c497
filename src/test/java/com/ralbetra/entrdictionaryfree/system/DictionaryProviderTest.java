/*
 * Runs ContentResolver queries, inserts, updates and deletes against DictionaryProvider on its
 * dictionary, history, personal and favorites URIs. Before each test the provider is created
 * first, then MainActivity installs the dictionary file, so the provider must cope with a file
 * that appears after it starts. The helpers build rows of word and definition and count or read
 * matching cursor rows.
 */
package com.ralbetra.entrdictionaryfree.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralbetra.entrdictionaryfree.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryProviderTest {

    /**
     * Base for URIs the provider exposes no constant for, such as dict_empty and dict_unknown.
     */
    private static final String PROVIDER = "content://com.ralbetra.entrdictionaryfree.provider/";

    private ContentResolver resolver;

    @Before
    public void installDictionary() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // As on a device, the provider starts before MainActivity installs the dictionary file.
        resolver.acquireContentProviderClient(DictionaryProvider.dictionaryUri).close();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void looksWordsUp() {
        // The LIKE pattern has no wildcards, so each lookup matches the whole accent_word.
        assertEquals("kitap", definition("book"));
        assertEquals("sözlük", definition("dictionary"));
        // A word missing from the dictionary gives an empty cursor, which definition() turns into
        // null.
        assertNull(definition("zebra"));
        // dict_empty is a known path that returns a cursor with no rows rather than throwing.
        assertEquals(0, count(Uri.parse(PROVIDER + "dict_empty"), null));
    }

    @Test
    public void keepsHistory() {
        // With a null selection, delete removes every row; 0 shows history starts empty.
        assertEquals(0, resolver.delete(DictionaryProvider.historyUri, null, null));
        assertInsertQueryUpdateDelete(DictionaryProvider.historyUri);
    }

    @Test
    public void keepsPersonalWordsInTheTableThatTheUpgradeAdds() {
        assertInsertQueryUpdateDelete(DictionaryProvider.personalUri);
    }

    @Test
    public void keepsFavoritesButRefusesToUpdateThem() {
        Uri favorites = DictionaryProvider.favoritesUri;
        resolver.insert(favorites, word("book", "kitap"));
        assertEquals(1, count(favorites, "book"));

        // Favorites accept insert, query and delete, but update throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.update(favorites, word("book", "defter"), null, null));

        assertEquals(1, resolver.delete(favorites, "word = ?", new String[] {"book"}));
        assertEquals(0, count(favorites, null));
    }

    @Test
    public void refusesAnUnknownUri() {
        Uri unknown = Uri.parse(PROVIDER + "dict_unknown");
        // An unrecognised path throws IllegalArgumentException for all four operations.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(unknown, word("book", "kitap")));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.update(unknown, word("book", "kitap"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    /**
     * Inserts book, renames it to notebook by selection, then deletes it. The final count with no
     * selection is 0 only if the table held nothing else, so the table must start empty.
     */
    private void assertInsertQueryUpdateDelete(Uri uri) {
        resolver.insert(uri, word("book", "kitap"));
        assertEquals(1, count(uri, "book"));

        assertEquals(1, resolver.update(uri, word("notebook", "defter"), "word = ?", new String[] {"book"}));
        assertEquals(0, count(uri, "book"));
        assertEquals(1, count(uri, "notebook"));

        assertEquals(1, resolver.delete(uri, "word = ?", new String[] {"notebook"}));
        assertEquals(0, count(uri, null));
    }

    private String definition(String word) {
        try (Cursor cursor = resolver.query(DictionaryProvider.dictionaryUri, null,
                "accent_word LIKE ?", new String[] {word}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("definition")) : null;
        }
    }

    private int count(Uri uri, String word) {
        // A null word counts every row; otherwise only rows whose word column equals it exactly.
        try (Cursor cursor = word == null ? resolver.query(uri, null, null, null, null)
                : resolver.query(uri, null, "word = ?", new String[] {word}, null)) {
            return cursor.getCount();
        }
    }

    private static ContentValues word(String word, String definition) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("definition", definition);
        return values;
    }
}
