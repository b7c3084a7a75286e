package unnamed;

import com.almelia.model.Contact;
import com.almelia.model.PhoneData;

/**
 * One call of the call log, with what the app knows of its number. A null displayName marks the
 * placeholder row of a list (its status says which message it shows).
 */
public class CallData {
    /** The number as the call log has it. */
    private String number;
    /** The number normalized (strict). */
    private String phone;
    private String displayName;
    private Long callId;
    private Long callTime;
    /** The key of the number in the boxes (PhoneData, Contact). */
    private Long dbPhoneLong;
    /** CallLog.Calls.TYPE. */
    private Integer type;
    private boolean isNew;
    /** Where the number is from, as the call log tells it. */
    private String note;
    private Contact contact;
    private PhoneData phoneData;
    private int status;

    public CallData(String number, String phone, String displayName, Long callId, Long callTime, Long dbPhoneLong,
                    Integer type, boolean isNew, String note, Contact contact, PhoneData phoneData) {
        this.number = number;
        this.phone = phone;
        this.displayName = displayName;
        this.callId = callId;
        this.callTime = callTime;
        this.dbPhoneLong = dbPhoneLong;
        this.type = type;
        this.isNew = isNew;
        this.note = note;
        this.contact = contact;
        this.phoneData = phoneData;
    }

    public String getNumber() { return number; }
    public String getPhone() { return phone; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public Long getCallId() { return callId; }
    public Long getCallTime() { return callTime; }
    public Long getTime() { return callTime; }
    public Long getDbPhoneLong() { return dbPhoneLong; }
    public Integer getType() { return type; }
    public boolean isNew() { return isNew; }
    public String getNote() { return note; }
    public Contact getContact() { return contact; }
    public void setContact(Contact contact) { this.contact = contact; }
    public PhoneData getPhoneData() { return phoneData; }
    public void setPhoneData(PhoneData phoneData) { this.phoneData = phoneData; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
