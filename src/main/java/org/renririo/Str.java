/*
 * String helpers that repeat a character, replace every occurrence of a substring, and trim only
 * space characters from either end.
 */
package org.renririo;

public class Str{

public static String fill(char c,int i){
 if( i<0 ) return "";
 StringBuffer b=new StringBuffer(i+1);
 for(;i>0;i--){
  b.append(c);
 }
 return b.toString();
}

public static String replace(String s,String pattern,String replacement){
 int i=0;
 int pl=pattern.length();
 int rl=replacement.length();
 while(true){
  i=s.indexOf(pattern,i);
  if( i==-1 ) return s;
  
  s=s.substring(0,i)+replacement+s.substring(i+pl);
  // Scanning resumes after the inserted text, so a replacement that contains the pattern is not
  // matched again. For example, replacing "a" with "aa" in "a" gives "aa".
  i+=rl;
 }
}

public static String trimLeft(String s){
 int i=0;
 int len=s.length();
 for( i=0;i<len;i++ ){
  if( s.charAt(i)!=' ' ) break;
 }
 if( i>0 ){
  s=s.substring(i);
 }
 return s;
}

public static String trimRight(String s){
 int i=s.length()-1;
 for(;i>=0;i--){
  if( s.charAt(i)!=' ' ) break;
 }
 if( i==s.length()-1 ) return s;
 // An all-space or empty string leaves i at -1.
 if( i<0 ) return "";
 return s.substring(0,i+1);
}

}
