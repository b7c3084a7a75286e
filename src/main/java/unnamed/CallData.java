package unnamed;

import com.almelia.model.Contact;
import com.almelia.model.PhoneData;

/**
 * One call of the call log, with what the app knows of its number.
 */
public class CallData {
    public String number;
    public Contact contact;
    public PhoneData phoneData;
}
