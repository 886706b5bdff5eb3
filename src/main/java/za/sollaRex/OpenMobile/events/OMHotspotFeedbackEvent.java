/*
 * Carries ticked problem flags and free-text feedback to listeners through getters.
 */
package za.sollaRex.OpenMobile.events;

public class OMHotspotFeedbackEvent extends OMHotspotEvent
{
    private boolean[] checkedProblems;
    private String feedback;
    
    public OMHotspotFeedbackEvent(boolean[] checkedProblems, String feedback)
    {
        // The array reference is kept as given, so later changes by the caller show here.
        this.checkedProblems = checkedProblems;
        this.feedback = feedback;
    }
    
    public boolean[] getCheckedProblems()
    {
        return checkedProblems;
    }
    
    public String getFeedback()
    {
        return feedback;
    }
}
