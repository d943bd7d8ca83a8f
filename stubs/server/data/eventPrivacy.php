{
  "_about": "Stand-in answer of the partner postback (PartnerClient.sendUser); the request itself is kept by the server."
}
