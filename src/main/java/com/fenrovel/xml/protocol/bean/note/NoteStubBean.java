/*
 * Plain holder for the id and time the server returns for a sent note.
 */
package com.fenrovel.xml.protocol.bean.note;

public class NoteStubBean
{
  private String time;
  private String id;

  public String getTime()
  {
    return this.time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
