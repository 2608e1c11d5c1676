/*
 * Holds one running process's label, package name, UID, PID, score and security description, all
 * filled through setters. Instances sort by label and count as equal exactly when their UIDs
 * match, so a hash set keeps one entry per UID.
 */
package com.fenrovel.component.freecache;

class Application implements Comparable<Application>
{
    private String labelName;//应用的名字
    private String packageName;
    private int uid;//进程的UID
    private int pid;
    private String score;
    private String securityDesc;
    String getPackageName()
    {
        return packageName;
    }
    void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }
    int getPid()
    {
        return pid;
    }
    void setPid(int pid)
    {
        this.pid = pid;
    }
    void setUid(int uid)
    {
        this.uid = uid;
    }

    @Override
          public int compareTo(Application another)
    {
        // Both labels must be set first; a null labelName on either side throws
        // NullPointerException.
        return this.labelName.compareTo(another.labelName);
    }

    public Application()
    {
    }
    
    public String getSecurityDesc()
    {
        return securityDesc;
    }
    public void setSecurityDesc(String securityDesc)
    {
        this.securityDesc = securityDesc;
    }
    public String getScore()
    {
        return score;
    }
    public void setScore(String score)
    {
        this.score = score;
    }
    
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public int hashCode()
    {
       // Derived from the UID alone, which keeps it in step with equals; for example uid 10057
       // hashes to 10088.
       return uid + 31;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        
        if (this == obj)
            result = true;
        else if (obj == null)
            result = false;
        else if (this.getClass() != obj.getClass())
            result = false;
        else
        {
            final Application other = (Application) obj;
            // Once the runtime classes match exactly, only the UID decides, and result keeps its
            // initial true when the UIDs agree.
            if (this.uid != other.uid) 
                result =  false;
        }
        
        return result;
    }

        
}
