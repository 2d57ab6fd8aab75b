/*
 * Hook that judges a parsed DatabaseURL and answers with one of the RESULT codes.
 */
package org.renririo;

public interface DatabaseURLFilter {
    
    public int RESULT_OK = 0;
    public int RESULT_WRONG_URL = 1;
    public int RESULT_NOT_AUTH_PATH = 2;
    public int RESULT_NOT_AUTH_MODE = 3;
    
    public int processURL(DatabaseURL url);
}
