var L={title:"手機上的檔案",dl:"下載",del:"刪除",cf:"新增資料夾",up:"上傳",parent:"上一層",date:"修改時間",size:"大小",none:"請先選擇檔案。",delask:"確定刪除？",rename:"新名稱：",folder:"資料夾名稱："};
