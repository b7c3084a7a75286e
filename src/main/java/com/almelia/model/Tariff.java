package com.almelia.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;
import java.util.List;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A tariff (subscription) as the server describes it, also kept in the box under the server's id.
 * What a tariff allows is given by its option codes.
 */
@JsonObject
@Entity
public class Tariff {
    /** The full list of names of a number is shown. */
    public static final int OPTION_FULL_LIST = 1;
    /** It may replace another tariff. */
    public static final int OPTION_CHANGEABLE = 2;
    /** Buying it again extends it. */
    public static final int OPTION_EXTENDABLE = 3;
    /** It stays in the list of tariffs on offer while active. */
    public static final int OPTION_KEPT_IN_LIST = 4;

    @Id(assignable = true)
    private long id;
    private Float price;
    private String title;
    private String name;
    private String description;
    @Convert(converter = IntListConverter.class, dbType = String.class)
    private List<Integer> options;
    @Convert(converter = LimitListConverter.class, dbType = String.class)
    private List<Limit> limits;
    @Convert(converter = PriceListConverter.class, dbType = String.class)
    private List<Price> prices;
    private Date expiryDate;
    /** The Google Play product of this tariff; not stored. */
    private transient String productId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Float getPrice() { return price; }
    public void setPrice(Float price) { this.price = price; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public List<Integer> getOptions() { return options; }
    public void setOptions(List<Integer> options) { this.options = options; }
    public List<Limit> getLimits() { return limits; }
    public void setLimits(List<Limit> limits) { this.limits = limits; }
    public List<Price> getPrices() { return prices; }
    public void setPrices(List<Price> prices) { this.prices = prices; }
    public Date getExpiryDate() { return expiryDate; }
    public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }

    /** Paid and not yet expired. */
    public boolean isActive() {
        return expiryDate != null && expiryDate.getTime() > System.currentTimeMillis();
    }

    /** Was paid, and its time is over. */
    public boolean isExpired() {
        return expiryDate != null && !isActive();
    }

    public boolean isFullListAvailable() { return hasOption(OPTION_FULL_LIST); }
    public boolean isChangeable() { return hasOption(OPTION_CHANGEABLE); }
    public boolean isExtendable() { return hasOption(OPTION_EXTENDABLE); }
    public boolean isKeptInList() { return hasOption(OPTION_KEPT_IN_LIST); }

    private boolean hasOption(int option) {
        return options != null && options.contains(option);
    }
}
