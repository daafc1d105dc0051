package com.valbeza.util;

import java.io.File;
import java.util.Enumeration;

/**
 * Path list enumeration. Pass in a path list and use the enumeration
 * to get each string in the list. The separator defaults to
 * File.pathSeparator.
 */
public class PathEnumeration implements Enumeration {

    String path;
    String pathSeparator;
    int start;
    int end;
    
    /**
     * This restarts at the first element. pathSeparator must already be set.
     */
    public void setPath(String path) {
        this.path = path;
        start = 0;
        end = path.indexOf(pathSeparator);
        if (end < 0) {
            end = path.length();
        }
    }
    
    public void setPathSeparator(String separator) {
        pathSeparator = separator;
        if (path != null) {
            setPath(path);
        }
    }
    
    public boolean hasMoreElements() {
        boolean yes = false;
        
        // An empty path has no elements. A trailing separator gives no empty last element: "a:b:"
        // with ":" yields "a", "b".
        if (start < path.length()) {
            yes = true;
        }
        
        return yes;
    }
    
    public Object nextElement() {
        String p = path.substring(start, end);
        // Past the last element, end is left unchanged. Calling again after hasMoreElements is
        // false throws StringIndexOutOfBoundsException.
        start = end + pathSeparator.length();
        if (start < path.length()) {
            end = path.indexOf(pathSeparator, start);
            if (end < 0) {
                end = path.length();
            }
        }
        
        return p;
    }
    
    /**
     * Path stays null here, so setPath must be called before hasMoreElements.
     */
    public PathEnumeration() {
        pathSeparator = File.pathSeparator;
        start = 0;
        end = 0;
    }
    
    /**
     * @param path One or more strings separated by File.pathSeparator
     */
    public PathEnumeration(String path) {
        this.path = path;
        pathSeparator = File.pathSeparator;
        start = 0;
        // A leading or doubled separator yields empty strings: "a::b" gives "a", "", "b".
        end = path.indexOf(pathSeparator);
        if (end < 0) {
            end = path.length();
        }
    }
    
}
