// Stand-in for the Shopify Mobile Buy SDK's Storefront model (com.shopify.mobilebuysdk:buy3, not served
// here): response objects that hold their fields by name, with the members this app reads.
package com.shopify.buy3;

import java.util.HashMap;
import java.util.Map;

public class Storefront {

  public abstract static class AbstractResponse<T extends AbstractResponse<T>> {
    protected final Map<String, Object> responseData = new HashMap<>();

    /** A field by its response name; aliased fields are named "field__alias". */
    public Object get(String field) {
      return responseData.get(field);
    }

    @SuppressWarnings("unchecked")
    public T put(String field, Object value) {
      responseData.put(field, value);
      return (T) this;
    }
  }

  public static class Customer extends AbstractResponse<Customer> {
    public String getId() { return (String) get("id"); }
    public String getEmail() { return (String) get("email"); }
    public String getFirstName() { return (String) get("firstName"); }
    public String getLastName() { return (String) get("lastName"); }
    public String getPhone() { return (String) get("phone"); }
    public MailingAddress getDefaultAddress() { return (MailingAddress) get("defaultAddress"); }
  }

  public static class MailingAddress extends AbstractResponse<MailingAddress> {
    public String getAddress1() { return (String) get("address1"); }
    public String getCity() { return (String) get("city"); }
    public String getCountry() { return (String) get("country"); }
  }

  public static class Metafield extends AbstractResponse<Metafield> {
    public String getId() { return (String) get("id"); }
    public String getKey() { return (String) get("key"); }
    public String getNamespace() { return (String) get("namespace"); }
    public String getValue() { return (String) get("value"); }
  }
}
