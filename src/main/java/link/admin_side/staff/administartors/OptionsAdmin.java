/*
 * Holds an administrator's option groups, such as system, manage, setting and daily, plus a feed
 * value and a start page. Each group is stored in an Object field and read back through
 * JsonUtils.getRightList, whose result is the List<String> the getter returns, while the setters
 * store the list they are given. toString goes through the same getters, so it reports converted
 * lists rather than the raw stored values.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.List;

import link.general.utils.JsonUtils;

public class OptionsAdmin implements Serializable
{
    /**
     * Has a getter but no setter in this class, and does not appear in toString.
     */
    private String feed;
    /**
     * Declared as Object rather than List<String>, so the field can hold a value of any type until
     * a getter converts it; the setters store a List<String>.
     */
    private Object system;
    private Object manage;
    private Object setting;
    private Object daily;
    private Object children;
    private Object parents;
    private Object staff;
    private Object progress;
    private Object medical;
    private Object legal;
    private Object galleries;
    private Object communicate;

    public String getFeed()
    {
        return feed;
    }

    /**
     * The conversion runs on every call and its result is not kept, so two calls pass the same
     * stored value through JsonUtils.getRightList twice.
     */
    public List<String> getSystem()
    {
        return JsonUtils.getRightList(system);
    }

    public void setSystem(List<String> system)
    {
        this.system = system;
    }

    public List<String> getManage()
    {
        return JsonUtils.getRightList(manage);
    }

    public void setManage(List<String> manage)
    {
        this.manage = manage;
    }

    public List<String> getSetting()
    {
        return JsonUtils.getRightList(setting);
    }

    public void setSetting(List<String> setting)
    {
        this.setting = setting;
    }

    public List<String> getDaily()
    {
        return JsonUtils.getRightList(daily);
    }

    public void setDaily(List<String> daily)
    {
        this.daily = daily;
    }

    public List<String> getChildren()
    {
        return JsonUtils.getRightList(children);
    }

    public void setChildren(List<String> children)
    {
        this.children = children;
    }

    public List<String> getParents()
    {
        return JsonUtils.getRightList(parents);
    }

    public void setParents(List<String> parents)
    {
        this.parents = parents;
    }

    public List<String> getStaff()
    {
        return JsonUtils.getRightList(staff);
    }

    public void setStaff(List<String> staff)
    {
        this.staff = staff;
    }

    public List<String> getProgress()
    {
        return JsonUtils.getRightList(progress);
    }

    public void setProgress(List<String> progress)
    {
        this.progress = progress;
    }

    public List<String> getMedical()
    {
        return JsonUtils.getRightList(medical);
    }

    public void setMedical(List<String> medical)
    {
        this.medical = medical;
    }

    public List<String> getLegal()
    {
        return JsonUtils.getRightList(legal);
    }

    public void setLegal(List<String> legal)
    {
        this.legal = legal;
    }

    public List<String> getGalleries()
    {
        return JsonUtils.getRightList(galleries);
    }

    public void setGalleries(List<String> galleries)
    {
        this.galleries = galleries;
    }

    public List<String> getCommunicate()
    {
        return JsonUtils.getRightList(communicate);
    }

    public void setCommunicate(List<String> communicate)
    {
        this.communicate = communicate;
    }

    /**
     * Unlike the option groups, kept as a plain String with no conversion.
     */
    private String startpage;

    public String getStartpage()
    {
        return startpage;
    }

    public void setStartpage(String startpage)
    {
        this.startpage = startpage;
    }

    @Override
    public String toString()
    {
        // Lists the groups in field order, followed by startpage in single quotes.
        return "OptionsAdmin{" +
                "system=" + getSystem() +
                ", manage=" + getManage() +
                ", setting=" + getSetting() +
                ", daily=" + getDaily() +
                ", children=" + getChildren() +
                ", parents=" + getParents() +
                ", staff=" + getStaff() +
                ", progress=" + getProgress() +
                ", medical=" + getMedical() +
                ", legal=" + getLegal() +
                ", galleries=" + getGalleries() +
                ", communicate=" + getCommunicate() +
                ", startpage='" + startpage + '\'' +
                '}';
    }
}
