/*
 * Parses command-line arguments. Leading arguments that start with '-', '/' or '\' are looked up
 * in the switch or option name lists, and an option takes the next argument as its value. Scanning
 * stops at the first argument without such a prefix, and the remaining arguments are copied into
 * params.
 */
package com.lanmevex.dfcx.util;

public class DMainParams {
    DSortMap map;
    String switches;
    String options;
    String[] params;
    public DMainParams(String switches, String options) {
        // Wrapping both lists in ';' makes indexOf match whole names: for "v;q", searching ";v;"
        // matches but ";x;" does not.
        this.switches = ";" + switches + ";";
        this.options = ";" + options + ";";
        map = new DSortMap();
    }
    public void procArgs(String[] args) {
        int i;
        for(i=0; i<args.length; i++) {
            char c = args[i].charAt(0);
            if(!(c=='-' || c=='/' || c=='\\'))
                break;
            String s = args[i].substring(1);
            String s2 = ";" + s + ";";
            // Name matching is case-sensitive; a flag that is in neither list is skipped without
            // consuming anything.
            if(switches.indexOf(s2)!=-1) {
                map.set(s, null);
            } else if(options.indexOf(s2)!=-1) {
                i++;
                if(i<args.length)
                    map.set(s, args[i]);
            }
        }
        params = new String[args.length-i];
        if(args.length>i)
            System.arraycopy(args, i, params, 0, params.length);
    }
    public boolean isSet(String swt) {
        // Uses find because switches are stored with a null value, and get could not tell a set
        // switch from a missing one.
        if(map.find(swt)!=-1)
            return true;
        else
            return false;
    }
    public String getOption(String option, String def) {
        String s = (String)map.get(option);
        return (s==null ? def : s);
    }
}
