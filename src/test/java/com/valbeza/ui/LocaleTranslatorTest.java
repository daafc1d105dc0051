/*
 * Checks that LocaleTranslator picks a translation file from the default locale, falls back to
 * English for missing keys and languages, and fills %VARIABLE% markers in order. The files are
 * written to a temporary folder that is added to DataFinder, and tearDown restores the default
 * locale.
 */
package com.valbeza.ui;

import static com.valbeza.io.TextFiles.write;
import static org.junit.Assert.assertEquals;

import com.valbeza.util.DataFinder;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleTranslatorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void translatesWithAnEnglishFallbackAndVariables() throws Exception {
        File dir = temp.newFolder("translations");
        // The English file mixes \n and \r\n line ends, and its values must come back without a
        // trailing \r.
        write(new File(dir, "english.texts"), "greeting=Hello\nonly_english=Only in English\n"
            + "welcome=Welcome %VARIABLE% to %VARIABLE%\r\n");
        write(new File(dir, "spanish.texts"), "greeting=Hola\r\nwelcome=Bienvenida %VARIABLE% a %VARIABLE%\r\n");
        DataFinder.addDirectory(dir);

        Locale.setDefault(new Locale("es", "ES"));
        LocaleTranslator spanish = new LocaleTranslator("texts");
        assertEquals("spanish", spanish.getActiveLanguage());
        assertEquals("Hola", spanish.getString("greeting"));
        assertEquals("Only in English", spanish.getString("only_english"));
        // A key found in neither file gives a single space.
        assertEquals(" ", spanish.getString("missing"));
        assertEquals("Bienvenida Ana a Madrid", spanish.getString("welcome", new String[] {"Ana", "Madrid"}));
        // With one value it fills every marker, so Ana replaces both.
        assertEquals("Bienvenida Ana a Ana", spanish.getString("welcome", "Ana"));

        // a language without translations falls back to English
        Locale.setDefault(new Locale("de", "DE"));
        // The suffix is given here with a leading dot, and the files are still found.
        LocaleTranslator german = new LocaleTranslator(".texts");
        assertEquals("english", german.getActiveLanguage());
        assertEquals("Hello", german.getString("greeting"));
    }
}
