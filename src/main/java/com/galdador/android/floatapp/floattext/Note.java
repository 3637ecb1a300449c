/*
 * Mutable holder for one note: a file name key, title, content and update time, all empty strings
 * by default and after clear().
 */
package com.galdador.android.floatapp.floattext;

public class Note {
    public String name = "";
    public String title = "";
    public String content = "";
    public String updateTime = "";

    public void clear(){
        name = "";
        title = "";
        content ="";
        updateTime = "";
    }
}
