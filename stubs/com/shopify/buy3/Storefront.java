// Stand-in for the Shopify Mobile Buy SDK's Storefront model (com.shopify.mobilebuysdk:buy3, not served
// here): response objects that hold their fields by name, with the members this app reads.
// co.belvirex.standin.StandInBackend answers the Storefront API with them.
package com.shopify.buy3;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Storefront {

  /**
   * Fields live in one untyped map filled by put, and every getter casts from it. Ids come back as
   * String in this stub, while the Buy SDK returns its ID type.
   */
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

  public static class Product extends AbstractResponse<Product> {
    public String getId() { return (String) get("id"); }
    public String getTitle() { return (String) get("title"); }
    public String getHandle() { return (String) get("handle"); }
    @SuppressWarnings("unchecked")
    public List<ProductVariant> getVariants() { return (List<ProductVariant>) get("variants"); }
  }

  public static class ProductVariant extends AbstractResponse<ProductVariant> {
    public String getId() { return (String) get("id"); }
    public String getTitle() { return (String) get("title"); }
    public BigDecimal getPrice() { return (BigDecimal) get("price"); }
    public BigDecimal getCompareAtPrice() { return (BigDecimal) get("compareAtPrice"); }
    public Product getProduct() { return (Product) get("product"); }
    public Image getImage() { return (Image) get("image"); }
    @SuppressWarnings("unchecked")
    public List<String> getSellingPlanIds() { return (List<String>) get("sellingPlanIds"); }
  }

  public static class Image extends AbstractResponse<Image> {
    public String getUrl() { return (String) get("url"); }
  }

  public static class Cart extends AbstractResponse<Cart> {
    public String getId() { return (String) get("id"); }
    public String getNote() { return (String) get("note"); }
    public String getCurrencyCode() { return (String) get("currencyCode"); }
    public String getCheckoutUrl() { return (String) get("checkoutUrl"); }
    /**
     * The Buy SDK's Cart gives these amounts through getCost() as MoneyV2 values, while this stub
     * returns BigDecimal straight from the cart.
     */
    public BigDecimal getSubtotalAmount() { return (BigDecimal) get("subtotalAmount"); }
    public BigDecimal getTotalAmount() { return (BigDecimal) get("totalAmount"); }
    @SuppressWarnings("unchecked")
    public List<CartLine> getLines() { return (List<CartLine>) get("lines"); }
    @SuppressWarnings("unchecked")
    public List<CartDiscountCode> getDiscountCodes() { return (List<CartDiscountCode>) get("discountCodes"); }
    @SuppressWarnings("unchecked")
    public Map<String, String> getAttributes() { return (Map<String, String>) get("attributes"); }
  }

  public static class CartLine extends AbstractResponse<CartLine> {
    public String getId() { return (String) get("id"); }
    public ProductVariant getMerchandise() { return (ProductVariant) get("merchandise"); }
    public Integer getQuantity() { return (Integer) get("quantity"); }
    public String getSellingPlanId() { return (String) get("sellingPlanId"); }
  }

  public static class CartDiscountCode extends AbstractResponse<CartDiscountCode> {
    public String getCode() { return (String) get("code"); }
    public Boolean getApplicable() { return (Boolean) get("applicable"); }
  }
}
