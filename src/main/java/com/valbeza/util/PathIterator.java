package com.valbeza.util;

import java.io.File;
import java.util.Iterator;

/**
 * Path list iterator. Pass in a path list and use the iterator to get each
 * string in the list. The separator defaults to File.pathSeparator.
 */
public class PathIterator implements Iterator {

    private String path;
    private String pathSeparator;
    private int start;
    private int end;
    
    /**
     * This restarts at the first element. pathSeparator must already be set.
     */
    public void setPath(String newPath) {
        path = newPath;
        start = 0;
        end = path.indexOf(pathSeparator);
        if (end < 0) {
            end = path.length();
        }
    }
    
    public void setPathSeparator(String newPathSeparator) {
        pathSeparator = newPathSeparator;
        if (path != null) {
            setPath(path);
        }
    }
    
    public boolean hasNext() {
        boolean yes = false;
        
        // An empty path has no elements. A trailing separator gives no empty last element: "a:b:"
        // with ":" yields "a", "b".
        if (start < path.length()) {
            yes = true;
        }
        
        return yes;
    }
    
    public Object next() {
        String p = path.substring(start, end);
        // Past the last element, end is left unchanged. Calling next again after hasNext is false
        // throws StringIndexOutOfBoundsException.
        start = end + pathSeparator.length();
        if (start < path.length()) {
            end = path.indexOf(pathSeparator, start);
            if (end < 0) {
                end = path.length();
            }
        }
        
        return p;
    }
    
    public void remove() throws UnsupportedOperationException {
    }
    
    /**
     * Path stays null here, so setPath must be called before hasNext.
     */
    public PathIterator() {
        pathSeparator = File.pathSeparator;
        start = 0;
        end = 0;
    }
    
    /**
     * @param newPath One or more strings separated by File.pathSeparator
     */
    public PathIterator(String newPath) {
        path = newPath;
        pathSeparator = File.pathSeparator;
        start = 0;
        // A leading or doubled separator yields empty strings: "a::b" gives "a", "", "b".
        end = path.indexOf(pathSeparator);
        if (end < 0) {
            end = path.length();
        }
    }
    
}
