/*
 * Builds and parses report lines of the form "<key> : <code> <text>", where the key is Warning,
 * Failure or Error and the code is a dotted hierarchy such as "2.2.1". The print* methods assemble
 * such lines. getTextMessage removes the key again and returns the code followed by its text. The
 * is*Code tests check code prefixes on that returned text, while isWarning, isFailure and isError
 * check the key at the start of a full line.
 */
package bralemex;

import java.util.StringTokenizer;

public class dbReportCode{
  
  /**
   * Each constant is the code followed by a description. The group-level codes (TEXT, MAIL_TEXT,
   * GPG_TEXT, APP_TEXT) have no description and are used as prefixes by the print* helpers.
   */
  static public final String TEXT = "0.0";                         // common error
  static public final String MAIL_TEXT = "1.0.0";
  static public final String MAIL_RECEIPT_FAILED = "1.1.0 receipt failed";
  static public final String MAIL_CORRUPT_SYNTAX = "1.2.0 corrupt mail syntax";
  static public final String MAIL_CORRUPT_ATTACHMET = "1.3.0 corrupt attachment";
  static public final String MAIL_CORRUPT_MIMETYPE = "1.4.0 corrupt mimetype";
  static public final String MAIL_WRONG_MIME = "1.5.0 mimetype not supported";
  static public final String MAIL_NO_SIGNATURE = "1.6.0 no signature";
  static public final String MAIL_NO_ENCRYPTION = "1.7.0 no encryption";
 
  
  static public final String GPG_TEXT = "2.0";
  static public final String GPG_NO_PUB_KEY = "2.1.0 no public key avalable";
  static public final String GPG_KEY_EXPIRIED = "2.2.0 key expired";
  static public final String GPG_SIGNING_KEY_EXPIRIED = "2.2.1 signing key expired";
  static public final String GPG_ENCRYPT_KEY_EXPIRIED = "2.2.2 Encryption key expired";
  static public final String GPG_UNTRUSTED_PUB_KEY = "2.3.0 valid signature from untrusted public key";
  static public final String GPG_CORRUPT_SIGN = "2.4.0 corrupt signature";
  static public final String GPG_CORRUPT_ENCRYPTION = "2.5.0 corrupt encryption";
  
  static public final String APP_TEXT = "3.0.0";
  static public final String APP_UNKNOWN_MIME = "3.1.0 unknown mimetype not processed";
  static public final String APP_INTERNAL_ERROR = "3.2.0 internal error";
  
  static public final String WARNING = "Warning";
  static public final String FAILURE="Failure";
  static public final String ERROR="Error";
  
  
  /**
   * printText("Error", "disk") gives "Error : 0.0 disk".
   */
  public static String printText(String key, String txt){
    return key+" : "+TEXT+" "+txt;
  }
  
  public static String printMailText(String key, String txt){
   return key+" : "+MAIL_TEXT+" "+txt;
  }

  public static String printGpgText(String key, String txt){
    return key+" : "+GPG_TEXT+" "+txt;
  }
  
  public static String printAppText(String key, String txt){
    return key+" : "+APP_TEXT+" "+txt;
  }
  
  
  /**
   * Used with the full constants: print(WARNING, GPG_SIGNING_KEY_EXPIRIED) gives "Warning : 2.2.1
   * signing key expired".
   */
  public static String print(String key, String txt){
     return key+" : "+txt;
  }
  
  /**
   * These prefix tests need a string that starts with the code, such as getTextMessage output. A
   * full report line starts with its key and never matches.
   */
  public static boolean isText(String text){
    return(text.startsWith("0."));
  }
  public static boolean isMailCode(String text){
    return(text.startsWith("1."));
  }
  public static boolean isMailText(String text){
    return(text.startsWith("1.0."));
  }
  public static boolean isMailReceiptFailed(String text){
    return(text.startsWith("1.1."));
  }
  public static boolean isMailCorruptSyinax(String text){
    return(text.startsWith("1.2."));
  }
  public static boolean isMailCorruptAttachment(String text){
    return(text.startsWith("1.3."));
  }
  public static boolean isMailCorruptMime(String text){
    return(text.startsWith("1.4."));
  }
  public static boolean isMailWrongMime(String text){
    return(text.startsWith("1.5."));
  }
  public static boolean isMailNoSign(String text){
    return(text.startsWith("1.6."));
  }
  public static boolean isMailNoEncryption(String text){
    return(text.startsWith("1.7."));
  }
  
  
  public static boolean isGpgCode(String text){
    return(text.startsWith("2."));
  }
  public static boolean isGpgText(String text){
    return(text.startsWith("2.0."));
  }
  public static boolean isGpgNoPubKey(String text){
    return(text.startsWith("2.1."));
  }
  public static boolean isGpgKeyExp(String text){
    // The prefix "2.2." matches 2.2.0, 2.2.1 and 2.2.2, so this is the group test, with the more
    // specific checks below it.
    return(text.startsWith("2.2."));
  }
  public static boolean isGpgSignExp(String text){
    return(text.startsWith("2.2.1"));
  }
  public static boolean isGpgEncyptKeyExp(String text){
    return(text.startsWith("2.2.2"));
  }
  
  public static boolean isGpgUntrustSign(String text){
    return(text.startsWith("2.3."));
  }
  public static boolean isGpgCorruptSign(String text){
    return(text.startsWith("2.4."));
  }
  public static boolean isGpgCorruptEncypt(String text){
    return(text.startsWith("2.5."));
  }
  
  public static boolean isAppCode(String text){
    return(text.startsWith("3."));
  }
  public static boolean isAppUnknownMime(String text){
    return(text.startsWith("3.1."));
  }
  public static boolean isAppInternalError(String text){
    return(text.startsWith("3.2."));
  }
  
  /**
   * Splits on both ':' and ' '. Runs of these delimiters collapse and any colon inside the text is
   * dropped. "Warning : 2.2.1 signing key expired" gives the tokens Warning, 2.2.1, signing, key,
   * expired and the result "2.2.1 signing key expired". A first token that is not a known key
   * gives null.
   */
  public static String getTextMessage(String text){
    String res="";
    int num=0;
    StringTokenizer st = new StringTokenizer(text, ": ");
    String tok;
    // On an empty or delimiter-only input, StringTokenizer.nextToken throws NoSuchElementException
    // before any check runs.
    tok = new String(st.nextToken() );
    // Prints only the first token, once per call, to stdout.
    System.out.println("Token "+num+"  "+tok);
    while(tok!=null){
      if(num==0){
        if((tok.compareTo(WARNING)==0) 
            || (tok.compareTo(FAILURE)==0)
            || (tok.compareTo(ERROR)==0)){
            
        }else{
          return null;
        } 
      }else{
        res+=tok;
      }
      
      if(st.hasMoreTokens()==true){
        tok = new String(st.nextToken() );
        // A space is added only once a body token has been appended, so the result has no leading
        // or trailing space.
        if(num>0) res+=" ";
      }else{
        tok=null;
      }
      
      num++;
    }
    // num counts the tokens handled. Fewer than 2 means the line held only the key, so there is no
    // message to return.
    if(num<2) return null; 
    return res; 
  }
  
  public static boolean isWarning(String res){
    return(res.startsWith(WARNING ));
  }
  public static boolean isFailure(String res){
    return(res.startsWith(FAILURE ));
  }
  public static boolean isError(String res){
    return(res.startsWith(ERROR ));
  }
  
  /**
   * The Warning line for 2.2.1 should print "GPG Code", "Key Expired Code" and "Sign Key Expired
   * Code", and none of the other class lines.
   */
  public static void main(String[] args ){
    System.out.println("Code :"+TEXT);
    String result=print(WARNING, GPG_SIGNING_KEY_EXPIRIED);
    System.out.println("Report :"+result);
    String message = getTextMessage(result);
    System.out.println("Message :"+message);
    if(isAppCode(message)){
      System.out.println("App Code"); 
    }
    if(isGpgCode(message)){
      System.out.println("GPG Code"); 
      if(isGpgKeyExp(message)){
        System.out.println("Key Expired Code");
        if(isGpgSignExp(message)){
          System.out.println("Sign Key Expired Code");
        }
        if(isGpgEncyptKeyExp(message )){
          System.out.println("Encryption Key Expired Code");
        }
      }
     
    }
    if(isMailCode(message)){
      System.out.println("Mail Code"); 
    }
    if(isText(message)){
      System.out.println("Text Code"); 
    }
  }
}
