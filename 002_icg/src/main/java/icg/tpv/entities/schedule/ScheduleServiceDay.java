/*
 * Groups the services of one date as an ITreeItem whose children are those services, kept in
 * start-time order when they are added through insertServiceOrderedByTime.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.interfaces.ITreeItem;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleServiceDay implements ITreeItem{
	
	public Date date;
	public List<ScheduleService> services = new ArrayList<ScheduleService>();

	
	/**
	 * A null date counts as before today.
	 */
	public boolean isBeforeToday(){
		boolean isBefore = true;
		
		Date currentDate = DateUtils.getCurrentDate();
		
		if (this.date != null){
			isBefore = DateUtils.isBeforeDate(this.date, currentDate);
		}
		
		return isBefore;
	}
	
	
    /**
     * Inserts before the first service for which DateUtils.isBeforeTime(new, current) holds,
     * otherwise appends; the return right after the add stops the loop before it iterates the
     * changed list. With services at 9:00, 10:00 and 11:00, one at 10:30 lands at position 2.
     */
    public void insertServiceOrderedByTime(ScheduleService serviceToInsert){
    	int position = 0;
    	
    	for (ScheduleService currentService: this.services){
    		if (DateUtils.isBeforeTime(serviceToInsert.startTime, currentService.startTime)){
    			this.services.add(position, serviceToInsert);
    			return;
    		}    		
    		
    		position++;
    	}
    	
    	//no later service found, add at the end
    	this.services.add(serviceToInsert);
    }


	@Override
	public List<? extends ITreeItem> getChildren() {
		return services;
	}


	@Override
	public boolean isAdding() {
		return false;
	}


	@Override
	public void finalizeAdding() {
	}
}
