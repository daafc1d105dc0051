/*
 * Loads a property bundle of UI strings chosen by the JVM default locale's language and answers
 * lookups from it. Keys it lacks fall back to an English bundle, and then to a single space when
 * neither bundle has them. The constructor stores the file extension and loads the bundles at
 * once: the language picks a base name such as spanish, the extension is appended, and the file is
 * searched for through DataFinder and then through this class's resources. If no file is found at
 * all, an error popup is shown and the JVM exits. All instances write to one lazily created static
 * log named locale.
 */
package com.valbeza.ui;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.runtime.JRE;
import com.valbeza.util.DataFinder;
import com.valbeza.util.StringArray;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import javax.swing.JLabel;

public class LocaleTranslator
{
   /** Language codes that have no matching Locale constant.
    */
   static final String Spanish = "es", Polish = "pl", Portuguese = "pt", Dutch = "nl";

   /**
    * Base names of the resource files; the extension is appended, so spanish plus .resources gives
    * spanish.resources.
    */
   public static final String EnglishResources = "english", SpanishResources = "spanish",
                              GermanResources = "german",   FrenchResources = "french",
                              PolishResources = "polish",   JapaneseResources = "japanese",
                              PortugueseResources = "portuguese",
                              ItalianResources = "italian", DutchResources = "dutch";

   public static final String DefaultExtension = ".resources";

   public static final String LocaleLog = "locale";
   /**
    * Shared by all instances and created by startLog on the first log call.
    */
   private static Log localeLog;

   private String resourceExtension, defaultLanguage;
   /**
    * Set to this instance in the constructor; used only to get the Class through which resources
    * are looked up.
    */
   private LocaleTranslator localeTranslator;
   /**
    * localizedBundle holds the chosen language's strings; defaultBundle holds the English fallback
    * and stays null when English is itself the chosen file or cannot be loaded.
    */
   private PropertyResourceBundle localizedBundle, defaultBundle;
   private boolean inited;
   /**
    * Resource file name last found, extension included, such as german.resources; null until a
    * file is found.
    */
   private String activeLanguage;

/** Fonts *********************************************************************/

   public static void setFont( JLabel label, Font font )
   {
      // Checks the JVM default locale, not the label's own. For Japanese, Korean and Chinese the
      // label keeps its current font; both Chinese variants share the code zh.
      String language = Locale.getDefault().getLanguage();

      if ( language.equals( Locale.JAPANESE.getLanguage() )
            || language.equals( Locale.KOREAN.getLanguage() )
            || language.equals( Locale.CHINESE.getLanguage() )
            || language.equals( Locale.SIMPLIFIED_CHINESE.getLanguage() )
            || language.equals( Locale.TRADITIONAL_CHINESE.getLanguage() ) )
      {
         log( "don't change font for non-Latin based language" );
      }
      else
      {
         label.setFont( font );
      }
   }

/** Logging *******************************************************************/

   private final static void log( String logText )
   {
      startLog();
      localeLog.write( logText );
   }

   private final static void log( Exception e )
   {
      startLog();
      localeLog.write( e );
   }

   private final static void startLog()
   {
      if ( localeLog == null )
      {
         localeLog = new Log( LocaleTranslator.LocaleLog );
      }
   }

/** Load Resource Bundle ******************************************************/

   private final void init()
   {
      // Marks loading as done so getString's lazy check does not load the bundles again.
      setResourceBundle();
      inited = true;
      log( "inited LocaleTranslator" );
   }

   /**
    * Tries three lookups in order and keeps the first stream found: DataFinder by name, then this
    * class's getResourceAsStream, then opening the URL from getResource. A RuntimeException from
    * DataFinder and any exception from the later steps is logged and treated as not found; null is
    * returned when all three fail.
    */
   private final InputStream getResourceAsStream( String resourceName )
   {
      InputStream localInputStream = null;

      // look for the resource with the DataFinder
      try
      {
         localInputStream = DataFinder.getStream( resourceName );
      }
      catch ( RuntimeException e )
      {
         log( e );
      }

      // look for the resource through the LocaleTranslator class

      Class jClass = null;
      if ( localeTranslator != null )
      {
         jClass = localeTranslator.getClass();
      }
      if ( ( jClass != null ) && ( localInputStream == null ) )
      {
         try
         {
            localInputStream = jClass.getResourceAsStream( resourceName );
         }
         catch ( Exception e )
         {
            log( e );
         }
      }

      // look for the resource's URL through the LocaleTranslator class
      if ( ( jClass != null ) && ( localInputStream == null ) )
      {
         try
         {
            URL url = jClass.getResource( resourceName );
            if ( url != null )
            {
               localInputStream = url.openStream();
            }
            else
            {
               log( "unable to get url for " + resourceName );
            }
         }
         catch ( Exception e )
         {
            log( e );
         }
      }
      else if ( jClass == null )
      {
         log( "unable to getClass" );
      }
      else if ( localInputStream != null )
      {
         log( "got stream, but still unable to get resource" );
      }
      else
      {
         log( "unknown error while getting resource as stream" );
      }
      return localInputStream;
   }

/** Setters *******************************************************************/

   public void setLocale( String newLanguage, String newCountry )
   {
      Locale newLocale = new Locale( newLanguage, newCountry );
      // Changes the default for the whole JVM. Bundles already loaded are not reloaded, but
      // setFont and getLanguage see the new value.
      Locale.setDefault( newLocale );
      log( "setLocale to " + newLanguage + ' ' + newCountry );
   }

/** Getters *******************************************************************/

   public String getLanguage()
   {
      log( "getLanguage " + Locale.getDefault().getLanguage() );
      return Locale.getDefault().getLanguage();
   }

   public String getCountry()
   {
      log( "getCountry " + Locale.getDefault().getCountry() );
      return Locale.getDefault().getCountry();
   }

   public void setDefaultLanguage( String newDefaultLanguage )
   {
      defaultLanguage = newDefaultLanguage;
      log( "setDefaultLanguage to " + defaultLanguage );
   }

   public String getDefaultLanguage()
   {
      return defaultLanguage;
   }

   public String getActiveLanguage()
   {
      /** If we didn't find the locale resources, return a default language.
       */
      String language = activeLanguage;

      if ( language == null )
      {
         // defaultLanguage holds a base name such as english, not a two-letter code.
         language = defaultLanguage;
         log( "using default language: " + language );
      }
      // Cuts at the extension, so german.resources gives german.
      int index = language.indexOf( resourceExtension );
      if ( index != -1 )
      {
         language = language.substring( 0, index );
      }
      log( "activeLanguage " + language );
      return language;
   }

   public void setLanguageExtension( String newFileExtension )
   {
      log( "setLanguageExtension from " + resourceExtension + " to " + newFileExtension );
      // Stored as given, with no leading dot added. The bundles are already loaded by the
      // constructor, so this affects only the stripping in getActiveLanguage.
      resourceExtension = newFileExtension;
   }

   public String getLanguageExtension()
   {
      log( "getLanguageExtension " + resourceExtension );
      return resourceExtension;
   }

   /**
    * Looks the key up in the localized bundle, then in the English defaults. When both lack it, or
    * the default value is empty, it returns a single space rather than null. An empty value found
    * in the localized bundle is returned as is.
    */
   public String getString( String key )
   {
      String value = null;
      boolean found = true;

      log( "getString for " + key );
      if ( inited == false )
      {
         log( "! inited" );
         init();
      }

      // get the value from the localized resource bundle
      try
      {
         value = localizedBundle.getString( key );
      }
      catch ( MissingResourceException e )
      {
         found = false;
         log( "value missing in locale file" );
      }

      if ( !found )
      {
         try
         {
            if ( defaultBundle != null )
            {
               value = defaultBundle.getString( key );
               found = true;
            }
         }
         catch ( MissingResourceException e )
         {
            found = false;
            log( "value missing in default file" );
         }
         if ( !found || ( value == null ) || ( value.length() == 0 ) )
         {
            value = " ";
            log( "value set to blank" );
         }
      }
      log( "value /" + value + '/' );
      return value;
   }

   public String getString( String key, String param1 )
   {
      String[] params = new String[1];
      params[0] = param1;
      return getString( key, params );
   }

   /**
    * Replaces each %VARIABLE% marker, left to right, with the next param. Once the params run out
    * the last one is reused, and a null param becomes a space. Example: Copy %VARIABLE% to
    * %VARIABLE% or %VARIABLE% with a and b gives Copy a to b or b. Null params leave the value
    * unchanged.
    */
   public String getString( String key, String params[] )
   {
      String value = getString( key );
      if ( ( value != null ) && ( params != null ) )
      {
         String VariableLiteral = "%VARIABLE%";
         StringArray sa = new StringArray();
         sa.setStrings( params );
         int varCount = 0, maxParams = sa.getCount();
         int i = value.indexOf( VariableLiteral );
         while ( i != -1 )
         {
            String variable = sa.getItem( varCount );
            if ( variable == null )
            {
               variable = " ";
            }
            value = value.substring( 0, i ) + variable + value.substring( i + VariableLiteral.length() );
            log( "   new value /" + value + '/' );
            // The search resumes after the inserted text, so a param that itself contains the
            // marker is not expanded again.
            i = value.indexOf( VariableLiteral, i + variable.length() );
            // The index stops advancing at the last param, which is why that param repeats.
            if ( varCount < maxParams - 1 )
            {
               varCount++;
            }
         }
      }
      log( "value /" + value + '/' );
      return value;
   }

/** Get the Resources *********************************************************/

   private final void setResourceBundle()
   {
      log( "setting resource bundle" );
      InputStream localStream = null;

      // Only the file for the default locale's language is tried first. Each later check runs only
      // while no stream is found, and at most one language test can match.
      String language = Locale.getDefault().getLanguage();
      log( "user's native language " + language );

      String extension = getResourceExtension();

      if ( language.equals( Locale.ENGLISH.getLanguage() ) )
      {
         localStream = findResources( EnglishResources + extension );
      }

      if ( ( localStream == null ) && language.equals( LocaleTranslator.Spanish ) )
      {
         localStream = findResources( SpanishResources + extension );
      }

      if ( ( localStream == null ) && language.equals( Locale.GERMAN.getLanguage() ) )
      {
         localStream = findResources( GermanResources + extension );
      }

      if ( ( localStream == null ) && language.equals( Locale.FRENCH.getLanguage() ) )
      {
         localStream = findResources( FrenchResources + extension );
      }

      if ( ( localStream == null ) && language.equals( LocaleTranslator.Polish ) )
      {
         localStream = findResources( PolishResources + extension );
      }

      if ( ( localStream == null ) && language.equals( Locale.ITALIAN.getLanguage() ) )
      {
         localStream = findResources( ItalianResources + extension );
      }

      if ( ( localStream == null ) && language.equals( LocaleTranslator.Portuguese ) )
      {
         localStream = findResources( PortugueseResources + extension );
      }

      if ( ( localStream == null ) && language.equals( LocaleTranslator.Dutch ) )
      {
         localStream = findResources( DutchResources + extension );
      }

      if ( ( localStream == null ) && language.equals( Locale.JAPANESE.getLanguage() ) )
      {
         localStream = findResources( JapaneseResources + extension );
         // The Japanese file is kept only if a font.properties.ja file exists in the active JRE's
         // lib directory. Otherwise its stream is closed and the search falls through to the
         // default language.
         if ( localStream != null )
         {
            // Only use the Japanese resources if the Japanese font
            // properties file is present in the active JRE.
            boolean japaneseFontAvailable = false;
            File fontConfigFile = new File( JRE.getActiveJavaHome() + "lib", "font.properties." + Locale.JAPANESE.getLanguage() );
            if ( fontConfigFile.exists() )
            {
               japaneseFontAvailable = true;
            }
            else
            {
               log( "Japanese font *not* found" );
               try { localStream.close(); } catch ( Exception e ) { }
            }
            localStream = japaneseFontAvailable ? localStream : null;
         }
      }

      // defaultLanguage is still english here, because the constructor loads before any setter can
      // run.
      if ( localStream == null )
      {
         log( "looking for " + defaultLanguage + " resources" );
         localStream = findResources( defaultLanguage + extension );
      }

      if ( localStream == null )
      {
         log( "looking for english resources" );
         localStream = findResources( EnglishResources + extension );
         // Sets the JVM locale to en_US so that later getLanguage and setFont calls match the
         // English strings being loaded.
         setLocale( "en", "US" );
      }

      if ( localStream != null )
      {
         loadResources( localStream );
      }
      else
      {
         log( "Unable to find any resources" );
         UiPopups.noteError( "Unable to find any resources" );
         // Ends the JVM with status -1 after showing the error, so a translator never exists
         // without a localized bundle.
         System.exit( -1 );
      }
   }

   /**
    * On success it records the file name as activeLanguage, so that field names the last file
    * found.
    */
   private final InputStream findResources( String filename )
   {
      InputStream resourceInputStream = null;

      log( "looking for resource filename " + filename );
      InputStream localInputStream = getResourceAsStream( filename );
      if ( localInputStream != null )
      {
         activeLanguage = filename;
         resourceInputStream = localInputStream;
         log( "found resources " + activeLanguage);
      }
      return resourceInputStream;
   }

   /**
    * Builds the localized bundle through a LineEndingInputFilter in text mode, ending the JVM if
    * that fails, then loads the English defaults unless English is already the active file. The
    * streams opened here and the passed stream are closed, and an IOException while closing is
    * only logged.
    */
   private final void loadResources( InputStream localInputStream )
   {
      LineEndingInputFilter resourceLineEndingInputFilter = null;
      InputStream defaultInputStream = null;
      try
      {
         // setup local resources
         try
         {
            resourceLineEndingInputFilter = new LineEndingInputFilter( localInputStream );
            resourceLineEndingInputFilter.setIsText( true );
            localizedBundle = new PropertyResourceBundle( resourceLineEndingInputFilter );
            log( "returned from PropertyResourceBunde instantiation" );
         }
         catch ( Exception e )
         {
            log( "Exception getting local resources" );
            UiPopups.noteError( "Exception getting local resources: " + e );
            System.exit( -1 );
         }
         if ( resourceLineEndingInputFilter != null )
         {
            resourceLineEndingInputFilter.close();
            resourceLineEndingInputFilter = null;
         }

         // setup default resources
         try
         {
            String filename = EnglishResources + resourceExtension;
            // Skips the defaults when English is active, leaving defaultBundle null, so missing
            // keys become a space.
            if ( ( activeLanguage == null ) || ( activeLanguage.equals( filename ) == false ) )
            {
               defaultInputStream = getResourceAsStream( filename );
               if ( defaultInputStream != null )
               {
                  resourceLineEndingInputFilter = new LineEndingInputFilter( defaultInputStream );
                  resourceLineEndingInputFilter.setIsText( true );
                  defaultBundle = new PropertyResourceBundle( resourceLineEndingInputFilter );
                  log( "found default resources " + filename );
               }
            }
         }
         catch ( Exception e )
         {
            // A failure while loading the defaults is only logged; lookups then fall back to a
            // space.
            String filename = EnglishResources + resourceExtension;
            log( "Exception getting default resources " + filename );
         }
         if ( resourceLineEndingInputFilter != null )
         {
            resourceLineEndingInputFilter.close();
            resourceLineEndingInputFilter = null;
         }
         if ( defaultInputStream != null )
         {
            defaultInputStream.close();
            defaultInputStream = null;
         }
         localInputStream.close();
      }
      catch ( IOException e )
      {
         log( e );
      }
   }

   /**
    * Normalizes the extension: null becomes .resources and a missing leading dot is added, so res
    * becomes .res. The result is stored back in the field, which loadResources and
    * getActiveLanguage then read.
    */
   private final String getResourceExtension()
   {
      if ( resourceExtension == null )
      {
         resourceExtension = LocaleTranslator.DefaultExtension;
         log( "using default resources" );
      }
      if ( !resourceExtension.startsWith( "." ) )
      {
         String ext = resourceExtension;
         resourceExtension = "." + ext;
         log( "added . to resourceExtension " + resourceExtension );
      }
      return resourceExtension;
   }

/** This class is instantiated by passing the locale extension.
 */
   private final void initFields()
   {
      // The constructor replaces resourceExtension right after this, possibly with null, which
      // getResourceExtension turns into the default.
      resourceExtension = LocaleTranslator.DefaultExtension;
      defaultLanguage = LocaleTranslator.EnglishResources;
      inited = false;
      activeLanguage = null;
   }

   public LocaleTranslator( String extension )
   {
      initFields();
      // Set before init so the resource lookups have a Class to search through.
      localeTranslator = this;

      // Stored without normalizing; the null and dot handling happen inside init.
      resourceExtension = extension;

      init();
      log( "LocaleTranslator instantiated with " + extension );
      log( "resourceExtension is " + resourceExtension );
   }
}
