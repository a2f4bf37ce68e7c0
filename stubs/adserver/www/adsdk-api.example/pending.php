{"type":"apk","pName":"com.example.demoapp","url":"http://adsdk-api.example/apk/demoapp.apk"}
