package model;

// The header reply has the same shape as the links reply.
public class HeaderResponse extends ContentResponse {
}
