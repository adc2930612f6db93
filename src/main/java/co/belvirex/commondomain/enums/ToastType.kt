/*
 * Toast kinds. The web bridge matches these names ignoring case and falls back to INFO.
 */
package co.belvirex.commondomain.enums

enum class ToastType { SUCCESS, WARNING, ERROR, INFO }
